(function (op, a, b, c) {
  // The page's main video: the largest one that is longer than a minute, else the largest.
  var all = document.querySelectorAll('video'), v = null, ad = null, best = -1, i, r, s;
  for (i = 0; i < all.length; i++) {
    r = all[i].getBoundingClientRect();
    s = r.width * r.height + (all[i].duration > 60 ? 1e9 : 0);
    if (s > best) { best = s; v = all[i]; }
    if (!all[i].paused && all[i].duration <= 60) ad = all[i];
  }
  function play(x) { var p = x.play(); if (p && p.catch) p.catch(function () {}); }
  if (op === 'layout') {
    // Fits the main video to the viewport, a px from the top and b px from the bottom.
    if (!v) return false;
    v.style.cssText += ';position:fixed;left:0;top:' + (a || 0) + 'px;width:100vw;height:calc(100vh - '
      + ((a || 0) + (b || 0)) + 'px);z-index:2147483646;background:#000;object-fit:contain';
    return true;
  }
  if (op === 'skip') {
    // Presses the page's own skip buttons and returns how many it pressed.
    var n = 0, els = document.querySelectorAll('button,[role=button],a');
    for (i = 0; i < els.length; i++) {
      var t = (els[i].getAttribute('aria-label') || '') + ' ' + (els[i].textContent || '');
      if (/\bskip\b/i.test(t) && els[i].getClientRects().length) { els[i].click(); n++; }
    }
    return n;
  }
  if (op !== 'seek') return null;
  // seek: a = seconds since the guide slot began, b = slot length, c = story start (0..1).
  if (!v || v.readyState < 1) return ad ? { state: 'waiting', reason: 'the ads' } : { state: 'waiting' };
  var map = window.__channelloomTimeline, parts = map && map.parts || [];
  var total = map && map.programLength > 0 ? map.programLength : v.duration;
  if (!isFinite(total) || total <= 0) return { state: 'waiting', reason: 'the video' };
  if (ad || !(v.duration > 60)) return { state: 'waiting', reason: 'the ads' };
  var want = Math.floor(c * total) + a, aim = want, pos = v.currentTime, hit = !map, at = -1, p;
  if (want >= total - 1) return { state: 'ended' };
  for (i = 0; i < parts.length; i++) {
    p = parts[i];
    if (want >= p.programStart && want < p.programStart + p.duration) { aim = p.streamStart + want - p.programStart; hit = true; }
    if (pos >= p.streamStart && pos < p.streamStart + p.duration) at = p.programStart + pos - p.streamStart;
  }
  if (map) pos = at; // -1 inside an ad break, which the seek below leaves
  if (!hit) return { state: 'waiting', reason: 'the timeline' };
  if (Math.abs(pos - want) <= 4 && !v.seeking) { if (v.paused) play(v); return { state: 'synced', max: total }; }
  if (v.seeking) return { state: 'waiting', reason: 'the jump' };
  v.currentTime = aim;
  if (v.paused) play(v);
  return { state: 'seeking' };
})
