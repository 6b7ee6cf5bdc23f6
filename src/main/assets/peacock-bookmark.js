(function (id, at, windowSeconds) {
  // Plays asset `id` muted in a hidden frame of this signed-in page, moved to `at` seconds, until
  // the player reports its place to the service itself. Answers in window.__channelloomPeacock =
  // {state:'done', status, position, error}: status is the HTTP status of that report.
  if (window.__channelloomPeacock) return;
  window.__channelloomPeacock = { state: 'waiting' };
  var started = Date.now(), frame, seekedAt = 0;
  function done(status, error, position) {
    if (window.__channelloomPeacock.state === 'done') return;
    window.__channelloomPeacock = { state: 'done', status: status, error: error || '', position: position >= 0 ? position : -1 };
    if (frame) frame.src = 'about:blank';
  }
  if (!/^[0-9a-f-]{36}$/.test(id)) return done(0, 'invalid');
  if (at >= windowSeconds) return done(0, 'slot_ended');
  if (/profile|who-?s-?watching/i.test(location.pathname)) return done(0, 'profile_required');
  frame = document.createElement('iframe');
  frame.style.cssText = 'position:fixed;left:0;top:0;width:640px;height:360px;opacity:0;pointer-events:none';
  frame.src = '/watch/playback/vod/asset/' + id;
  document.documentElement.appendChild(frame);
  (function poll() {
    if (window.__channelloomPeacock.state === 'done') return;
    var w, doc, v;
    try { w = frame.contentWindow; doc = w.document; } catch (e) { return done(0, 'failed'); }
    if (doc && /signin|sign-in|login/.test(w.location.pathname)) return done(401, 'signed_out');
    if (doc && /profile|who-?s-?watching/i.test(w.location.pathname)) return done(0, 'profile_required');
    if (w.fetch && !w.fetch.__channelloom) {
      var f = w.fetch;
      w.fetch = function (input, init) {
        var res = f.apply(this, arguments), url = String(input && input.url || input);
        var method = String(init && init.method || input && input.method || 'GET').toUpperCase();
        if (seekedAt && method !== 'GET' && /bookmark|resume|progress|heartbeat|playhead/i.test(url)) {
          res.then(function (r) { done(r.status, r.ok ? '' : 'reply', at); }).catch(function () {});
        }
        return res;
      };
      w.fetch.__channelloom = true;
    }
    v = doc && doc.querySelector('video');
    if (v && v.readyState >= 1 && !seekedAt) {
      v.muted = true;
      v.currentTime = at;
      var p = v.play();
      if (p && p.catch) p.catch(function () {});
      seekedAt = Date.now();
    }
    if (Date.now() - started > 28000) return done(0, v ? 'timeout' : 'no_worker');
    setTimeout(poll, 250);
  })();
})
