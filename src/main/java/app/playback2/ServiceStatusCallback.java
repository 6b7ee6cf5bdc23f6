/*
 * Wraps a ResultCallback for a cast message router, adjusting router state before passing each
 * result on. The four-argument constructor gives mode 0: on success the key becomes the router's
 * target, and for google the google cast controller is marked started. The three-argument
 * constructor gives mode 1, where key names a command. A failed status while the target is firetv
 * is reported as a successful disconnected state carrying the device name and error code.
 */
package app.playback2;

import app.cast.CastMessageRouter;

import org.json.JSONObject;

public final class ServiceStatusCallback implements ResultCallback {
  public final int mode;
  public final CastMessageRouter router;
  public final String key;
  public final ResultCallback callback;

  public ServiceStatusCallback(CastMessageRouter router, String key, ResultCallback callback) {
    this.mode = 1;
    this.router = router;
    this.key = key;
    this.callback = callback;
  }

  public ServiceStatusCallback(CastMessageRouter router, String key, String label, ResultCallback callback) {
    this.mode = 0;
    this.router = router;
    this.key = key;
    this.callback = callback;
  }

  @Override
  public final void onResult(String errorCode, JSONObject v) {
    switch (mode) {
      case 0:
        if (errorCode == null) {
          this.router.target = this.key;
          if (this.key.equals("google")) {
            ((CastController) this.router.googleCast).started = true;
          }
        }
        this.callback.onResult(errorCode, v);
        return;

      default:
        if (this.key.equals("status") && errorCode != null && ((String) this.router.target).equals("firetv")) {
          try {
            this.callback.onResult(null,
                new JSONObject().put("state", "disconnected").put("target", "firetv")
                    .put("deviceName", ((CastSessionManager) this.router.fireTvSession).currentName())
                    .put("errorCode", errorCode));
          } catch (Exception e) {}
        } else {
          // The target is cleared on stop whether or not stop reported an error.
          if (this.key.equals("stop")) {
            this.router.target = "";
          }

          this.callback.onResult(errorCode, v);
        }
        return;
    }
  }
}
