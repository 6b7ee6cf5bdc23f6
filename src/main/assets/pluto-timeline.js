(function () {
  // Reads the stream's media playlists as the page loads them and keeps the program's place in
  // the stitched stream: window.__channelloomTimeline = {programLength, parts: [{streamStart,
  // duration, programStart}]}, ad breaks left out.
  if (window.__channelloomEndStream) return;
  window.__channelloomTimeline = null;
  function parse(text) {
    if (typeof text !== 'string' || text.indexOf('#EXTINF') < 0) return;
    var lines = text.split(/\r?\n/), groups = [], g = null, cue = false, d = -1, t = 0, i, l, key;
    for (i = 0; i < lines.length; i++) {
      l = lines[i].trim();
      if (/^#EXT-X-DISCONTINUITY\b/.test(l)) g = null;
      else if (/^#EXT-X-CUE-OUT/.test(l)) { cue = true; g = null; }
      else if (/^#EXT-X-CUE-IN/.test(l)) { cue = false; g = null; }
      else if (l.indexOf('#EXTINF:') === 0) d = parseFloat(l.slice(8));
      else if (l && l.charAt(0) !== '#' && d >= 0) {
        key = l.split('?')[0].replace(/[^\/]*$/, '');
        if (!g) groups.push(g = { start: t, duration: 0, key: key, ad: cue });
        g.duration += d; t += d; d = -1;
      }
    }
    // The program is the source that fills most of the stream; other sources are breaks.
    var by = {}, main = null, parts = [], prog = 0, last = null;
    for (i = 0; i < groups.length; i++) if (!groups[i].ad) by[groups[i].key] = (by[groups[i].key] || 0) + groups[i].duration;
    for (key in by) if (main === null || by[key] > by[main]) main = key;
    for (i = 0; i < groups.length; i++) {
      g = groups[i];
      if (g.ad || g.key !== main) { last = null; continue; }
      if (last && Math.abs(last.streamStart + last.duration - g.start) < 0.01) last.duration += g.duration;
      else parts.push(last = { streamStart: g.start, duration: g.duration, programStart: prog });
      prog += g.duration;
    }
    if (prog > 60) window.__channelloomTimeline = { programLength: prog, parts: parts };
  }
  function seen(url) { return /\.m3u8(\?|$)/.test(String(url)); }
  var f = window.fetch;
  if (f) window.fetch = function (input) {
    var res = f.apply(this, arguments);
    if (seen(input && input.url || input)) res.then(function (r) { r.clone().text().then(parse); }).catch(function () {});
    return res;
  };
  var open = XMLHttpRequest.prototype.open;
  XMLHttpRequest.prototype.open = function (method, url) {
    if (seen(url)) this.addEventListener('load', function () {
      if (this.responseType === '' || this.responseType === 'text') parse(this.responseText);
    });
    return open.apply(this, arguments);
  };
  // Called when the guide leaves the stream: stops every video and its loading.
  window.__channelloomEndStream = function () {
    var vs = document.querySelectorAll('video');
    for (var i = 0; i < vs.length; i++) { vs[i].pause(); vs[i].removeAttribute('src'); vs[i].load(); }
  };
})();
