(function () {
  // Keeps the page's own sign-in where later scripts can use it:
  // window.__channelloomCrunchyroll = {auth: 'Bearer …', profile: '<36-char id>'}.
  if (window.__channelloomCrunchyroll) return;
  var me = window.__channelloomCrunchyroll = { auth: '', profile: '' };
  var ID = /\/content\/v2\/([0-9a-f-]{36})\//;
  function see(url, auth) {
    var m = ID.exec(String(url || ''));
    if (m) me.profile = m[1];
    if (auth && /^Bearer\s/i.test(auth)) me.auth = auth;
  }
  function token(j) {
    if (j && j.access_token) me.auth = (j.token_type || 'Bearer') + ' ' + j.access_token;
    if (j && /^[0-9a-f-]{36}$/.test(j.profile_id || '')) me.profile = j.profile_id;
  }
  var f = window.fetch;
  if (f) window.fetch = function (input, init) {
    var h = init && init.headers || input && input.headers, auth = '';
    try { auth = h ? (typeof h.get === 'function' ? h.get('Authorization') : h.Authorization || h.authorization) : ''; } catch (e) {}
    var url = input && input.url || input;
    see(url, auth);
    var res = f.apply(this, arguments);
    if (/\/auth\/v1\/token/.test(String(url))) res.then(function (r) { return r.clone().json(); }).then(token).catch(function () {});
    return res;
  };
  var open = XMLHttpRequest.prototype.open, set = XMLHttpRequest.prototype.setRequestHeader;
  XMLHttpRequest.prototype.open = function (method, url) {
    this.__channelloomUrl = url;
    see(url, '');
    if (/\/auth\/v1\/token/.test(String(url))) this.addEventListener('load', function () {
      try { token(JSON.parse(this.responseText)); } catch (e) {}
    });
    return open.apply(this, arguments);
  };
  XMLHttpRequest.prototype.setRequestHeader = function (name, value) {
    if (/^authorization$/i.test(name)) see(this.__channelloomUrl, value);
    return set.apply(this, arguments);
  };
})();
