/*
 * Wraps a ResultCallback so that a successful result updates the CastMessageRouter's target before
 * the wrapped callback runs. Mode 0 also casts the router's session field to CastSessionManager
 * and clears its active session; other modes set a different target. On error the router is only
 * dereferenced, so a null router throws. Error and payload always pass to next unchanged.
 */
package app.playback2;

import org.json.JSONObject;

import app.cast.CastMessageRouter;

public final class DeviceCallbackWrapper implements ResultCallback {
    public final int mode;

    public final CastMessageRouter device;

    public final ResultCallback next;

    public DeviceCallbackWrapper(CastMessageRouter castMessageRouter, ResultCallback resultCallback, int mode) {
        this.mode = mode;
        this.device = castMessageRouter;
        this.next = resultCallback;
    }

    @Override
    public final void onResult(String error, JSONObject payload) {
        switch (this.mode) {
            case 0:
                if (error == null) {
                    ((CastSessionManager) device.fireTvSession).clearActive();
                    device.target = "google";
                } else {
                    device.getClass();
                }
                next.onResult(error, payload);
                break;
            default:
                if (error == null) {
                    device.target = "firetv";
                    // On success the payload must be non-null, since optString is called on it.
                    payload.optString("deviceName", "Living Room Screen");
                } else {
                    device.getClass();
                }
                next.onResult(error, payload);
                break;
        }
    }
}
