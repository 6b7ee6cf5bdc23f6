package app.playback2;

import org.json.JSONObject;

import app.cast.CastMessageRouter;

public final class DeviceSelectionListener implements ResultCallback {
    public final int kind;

    public final CastMessageRouter deviceState;

    public final ResultCallback delegate;

    public DeviceSelectionListener(CastMessageRouter deviceState, ResultCallback delegate, int i) {
        this.kind = i;
        this.deviceState = deviceState;
        this.delegate = delegate;
    }

    @Override
    public final void onResult(String str, JSONObject jSONObject) {
        // A null str triggers the state change for either kind. Kind 0 resets the session and sets
        // "google"; other kinds set "firetv". The delegate always receives the same arguments.
        switch (this.kind) {
            case 0:
                if (str == null) {
                    CastMessageRouter deviceState = this.deviceState;
                    ((CastSessionManager) deviceState.fireTvSession).clearActive();
                    deviceState.target = "google";
                }
                delegate.onResult(str, jSONObject);
                break;
            default:
                if (str == null) {
                    this.deviceState.target = "firetv";
                    // On a null str, jSONObject must be non-null or this throws.
                    jSONObject.optString("deviceName", "Living Room Screen");
                }
                delegate.onResult(str, jSONObject);
                break;
        }
    }
}
