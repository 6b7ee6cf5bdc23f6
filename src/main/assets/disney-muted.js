(function () {
  // Keeps every video on the page muted, so the handoff plays silently behind the loading screen.
  function mute(e) { var m = e.target; if (m && (m.tagName === 'VIDEO' || m.tagName === 'AUDIO') && !m.muted) m.muted = true; }
  ['loadedmetadata', 'play', 'playing', 'volumechange'].forEach(function (t) { document.addEventListener(t, mute, true); });
  var play = HTMLMediaElement.prototype.play;
  HTMLMediaElement.prototype.play = function () { this.muted = true; return play.apply(this, arguments); };
})();
