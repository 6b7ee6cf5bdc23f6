(function () {
  // Keeps a watch session going without a hand on the remote: answers the page's "still
  // watching?" prompts and starts a video that sits paused after loading.
  if (window.__channelloomSession) return;
  window.__channelloomSession = true;
  var ASK = /^\s*(yes|continue|continue watching|keep watching|i'?m still (here|watching))\s*$/i;
  setInterval(function () {
    var bs = document.querySelectorAll('button,[role=button]'), v = document.querySelector('video'), i;
    for (i = 0; i < bs.length; i++) {
      if (ASK.test(bs[i].textContent || '') && bs[i].getClientRects().length) bs[i].click();
    }
    if (v && v.paused && !v.ended && v.readyState > 2 && !v.__channelloomStarted) {
      v.__channelloomStarted = true;
      var p = v.play();
      if (p && p.catch) p.catch(function () {});
    }
  }, 2000);
})();
