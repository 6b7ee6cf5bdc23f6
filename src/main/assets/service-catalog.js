// Looks a title up through the service's own search page, as a reader would: types the name,
// opens the exact match and reads its watch links. window.__ourtvCatalog.run(service, request)
// starts it; window.__ourtvCatalogResult holds {state:'waiting', phase} and then {state:'done',
// status: 200|404|500|504, record: {catalogId, kind, name, link, minutes, episodes: [...]}}.
window.__ourtvCatalog = window.__ourtvCatalog || { run: function (service, req) {
  if (window.__ourtvCatalogResult) return;
  var LINK = {
    disney: /^\/play\/[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\/?$/i,
    hbomax: /^\/video\/watch\/[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}(\/[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12})?\/?$/i,
    crunchyroll: /^\/(?:[a-z]{2}(?:-[a-z]{2})?\/)?watch\/[A-Z0-9]{9}(?:\/[^\/]{0,200})?\/?$/
  }[service];
  var phase = 'search', started = Date.now(), since = started, searchPath = location.pathname, name = '', lastCount = -1;
  function norm(s) { return String(s || '').normalize('NFKD').replace(/[\u0300-\u036f]/g, '').toLowerCase().replace(/[^a-z0-9]+/g, ''); }
  function text(a) { var img = a.querySelector('img[alt]'); return (a.innerText || a.getAttribute('aria-label') || (img && img.alt) || '').trim(); }
  function set(r) { window.__ourtvCatalogResult = r; }
  function done(status, record) { set({ state: 'done', status: status, record: record || null }); }
  function links() {
    var out = [], seen = {}, as = document.querySelectorAll('a[href]'), i, a, t, k;
    for (i = 0; i < as.length; i++) {
      a = as[i];
      if (a.host !== location.host || !LINK.test(a.pathname)) continue;
      t = text(a);
      k = (/[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}|watch\/[A-Z0-9]{9}/.exec(a.pathname) || [a.href])[0];
      if (!seen[k]) out.push(seen[k] = { link: a.href.split(/[?#]/)[0], text: t });
      else if (t.length > seen[k].text.length) seen[k].text = t;
    }
    return out;
  }
  function episodes(list) {
    var sel = document.querySelector('[aria-selected=true],[aria-current=true],select');
    var sm = /Season\s*(\d{1,3})/i.exec(sel ? sel.innerText || sel.value || '' : '');
    var NUM = /^.*?(?:\bS(\d{1,3})\s*:?\s*E|\bSeason\s*(\d{1,3})\D{1,12}Episode\s*|^\s*(?:E|Ep\.?|Episode)?\s*)(\d{1,4})\b\s*[.:\-\u2013\u2014]?\s*/i;
    return list.map(function (e, i) {
      var m = null, title = '';
      e.text.split('\n').forEach(function (l) {
        var n = NUM.exec(l = l.trim());
        if (n && !m && (n[1] || n[2] || /[.:\-\u2013\u2014]\s*$/.test(n[0]))) { m = n; l = l.slice(n[0].length).trim(); }
        if (!title && l && !/^\d+\s*(m|min|h)\b/i.test(l)) title = l;
      });
      var season = m && (m[1] || m[2]) ? +(m[1] || m[2]) : sm ? +sm[1] : 1;
      return { season: season, episode: m ? +m[3] : i + 1, title: title.slice(0, 300), link: e.link, numberedSeason: !!m };
    }).filter(function (e) { return e.title; });
  }
  var steps = {
    search: function () {
      var input = document.querySelector('input[type=search]') || document.querySelector('input:not([type=hidden])');
      if (!input) return;
      Object.getOwnPropertyDescriptor(HTMLInputElement.prototype, 'value').set.call(input, req.name);
      input.dispatchEvent(new Event('input', { bubbles: true }));
      input.dispatchEvent(new Event('change', { bubbles: true }));
      phase = 'results'; since = Date.now();
    },
    results: function () {
      var as = document.querySelectorAll('a[href]'), i, lines;
      for (i = 0; i < as.length; i++) {
        lines = text(as[i]).split('\n').concat(as[i].getAttribute('aria-label') || '');
        lines = lines.filter(function (l) { return norm(l) === norm(req.name); });
        if (lines.length) { name = lines[0].trim(); as[i].click(); phase = 'title'; since = Date.now(); return; }
      }
      if (Date.now() - since > 20000) done(404);
    },
    title: function () {
      if (location.pathname === searchPath) return;
      var list = links(), body = document.body.innerText, m;
      if (req.kind === 'movie') {
        m = /(\d{1,2})\s*h\s*(\d{1,2})\s*m/i.exec(body) || /\b(\d{2,3})\s*min/i.exec(body);
        if (list.length && m) {
          var minutes = m.length > 2 && m[2] ? +m[1] * 60 + +m[2] : +m[1];
          return done(200, { catalogId: req.catalogId, kind: 'movie', name: name, link: list[0].link, minutes: minutes, durationMs: minutes * 60000 });
        }
      } else if (list.length && list.length === lastCount) {
        return done(200, { catalogId: req.catalogId, kind: 'series', name: name, episodes: episodes(list) });
      }
      lastCount = list.length;
      if (Date.now() - since > 25000) done(404);
    }
  };
  window.__ourtvCatalogSnapshot = function () { return { phase: phase, path: location.pathname, links: LINK ? links().length : 0 }; };
  set({ state: 'waiting', phase: phase });
  (function step() {
    if (window.__ourtvCatalogResult.state === 'done') return;
    if (!LINK) return done(500);
    if (Date.now() - started > 55000) return done(504);
    try { steps[phase](); } catch (e) { return done(500); }
    if (window.__ourtvCatalogResult.state !== 'done') { set({ state: 'waiting', phase: phase }); setTimeout(step, 700); }
  })();
} };
