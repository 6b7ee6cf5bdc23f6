(function (op, at) {
  // "length" answers the episode length in seconds (or {reason}); "seek" moves to `at` and answers
  // {state: waiting|seeking|synced|ended, reason, max}; "nudge" re-seeks to `at` and answers a note.
  var all = document.querySelectorAll('video'), v = null, i;
  for (i = 0; i < all.length; i++) if (!v || all[i].duration > v.duration || !(v.duration > 0)) v = all[i];
  function play() { var p = v.play(); if (p && p.catch) p.catch(function () {}); }
  var d = v ? v.duration : NaN, known = isFinite(d) && d > 0;
  if (op === 'length') return known ? d : { reason: v ? 'the video length' : 'the player' };
  if (!v) return op === 'nudge' ? 'no video' : { state: 'waiting', reason: 'the player' };
  if (op === 'nudge') { v.currentTime = at; play(); return 'at ' + Math.round(v.currentTime) + ' s'; }
  if (v.readyState < 1 || !known) return { state: 'waiting', reason: 'the video' };
  if (at >= d - 5) return { state: 'ended', max: d };
  if (v.seeking) return { state: 'waiting', reason: 'the jump', max: d };
  if (Math.abs(v.currentTime - at) <= 5) { if (v.paused) play(); return { state: 'synced', max: d }; }
  v.currentTime = at;
  if (v.paused) play();
  return { state: 'seeking', max: d };
})
