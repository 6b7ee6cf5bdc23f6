(function () {
  // Watches the playhead reports the page sends (WebSocket or fetch) and keeps the latest in
  // window.__channelloomSocket = {state, url, beats, beatAt, beatSeconds, beatVideo, ackAt, closedAt}.
  if (window.__channelloomSocket) return;
  var rec = window.__channelloomSocket = { state: 'none', beats: 0, beatAt: 0, beatSeconds: null, ackAt: 0 };
  function find(o, depth) {
    if (!o || typeof o !== 'object' || depth > 6) return null;
    for (var k in o) {
      if (typeof o[k] === 'number' && /playhead|position/i.test(k)) return o[k];
      var r = find(o[k], depth + 1);
      if (r !== null) return r;
    }
    return null;
  }
  function beat(data) {
    var j, p, v, now;
    try { j = JSON.parse(data); } catch (e) { return false; }
    p = find(j, 0);
    if (p === null || p < 0) return false;
    v = document.querySelector('video');
    now = v ? v.currentTime : p;
    // A playhead may be in milliseconds: the reading nearer the video's own clock wins.
    rec.beatSeconds = Math.abs(p / 1000 - now) < Math.abs(p - now) ? p / 1000 : p;
    rec.beatVideo = now;
    rec.beatAt = Date.now();
    rec.beats++;
    return true;
  }
  var WS = window.WebSocket;
  if (WS) {
    var send = WS.prototype.send;
    WS.prototype.send = function (data) {
      var ws = this;
      if (typeof data === 'string' && beat(data) && !ws.__channelloomBeat) {
        ws.__channelloomBeat = true;
        rec.state = 'open';
        rec.url = String(ws.url).split('?')[0];
        ws.addEventListener('message', function () { rec.ackAt = Date.now(); });
        ws.addEventListener('close', function () { rec.state = 'closed'; rec.closedAt = Date.now(); });
      }
      return send.apply(this, arguments);
    };
  }
  var f = window.fetch;
  if (f) window.fetch = function (input, init) {
    var res = f.apply(this, arguments);
    if (init && typeof init.body === 'string' && beat(init.body)) {
      res.then(function (r) { if (r.ok) rec.ackAt = Date.now(); }).catch(function () {});
    }
    return res;
  };
})();
