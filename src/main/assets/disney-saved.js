(function () {
  // window.__channelloomDisneySaved(linkKey, attempt) starts a check and answers 'started'. The
  // answer lands in window.__channelloomDisneySavedResult = {attempt, ok, error}: ok once the page
  // has sent a playhead near its video's time for this title and the service acknowledged it.
  window.__channelloomDisneySaved = function (key, attempt) {
    var since = Date.now(), pending = { attempt: attempt };
    window.__channelloomDisneySavedResult = pending;
    function finish(ok, error) {
      if (window.__channelloomDisneySavedResult === pending) {
        window.__channelloomDisneySavedResult = { attempt: attempt, ok: ok, error: error || '' };
      }
    }
    (function check() {
      if (window.__channelloomDisneySavedResult !== pending) return;
      var s = window.__channelloomSocket;
      if (location.pathname.toLowerCase().indexOf(String(key).toLowerCase()) < 0) return finish(false, 'wrong title');
      if (!s) return finish(false, 'no heartbeat watcher');
      if (s.state === 'closed' && s.closedAt >= since) return finish(false, 'socket closed');
      if (s.beatAt >= since && Math.abs(s.beatSeconds - s.beatVideo) <= 15 && s.ackAt >= s.beatAt) return finish(true);
      if (Date.now() - since > 75000) return finish(false, 'no heartbeat');
      setTimeout(check, 500);
    })();
    return 'started';
  };
})();
