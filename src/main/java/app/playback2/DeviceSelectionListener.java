package app.playback2;

import org.json.JSONObject;

import app.cast.CastMessageRouter;

public final class DeviceSelectionListener implements ResultCallback {
    public final int kind;

    public final CastMessageRouter deviceState;

    public final ResultCallback delegate;

    public DeviceSelectionListener(CastMessageRouter deviceState, ResultCallback delegate, int kind) {
        this.kind = kind;
        this.deviceState = deviceState;
        this.delegate = delegate;
    }

    @Override
    public final void onResult(String error, JSONObject result) {
        // A null error triggers the state change for either kind. Kind 0 resets the session and sets
        // "google"; other kinds set "firetv". The delegate always receives the same arguments.
        switch (this.kind) {
            case 0:
                if (error == null) {
                    CastMessageRouter deviceState = this.deviceState;
                    ((CastSessionManager) deviceState.fireTvSession).clearActive();
                    deviceState.target = "google";
                }
                delegate.onResult(error, result);
                break;
            default:
                if (error == null) {
                    this.deviceState.target = "firetv";
                    // On a null error, result must be non-null or this throws.
                    result.optString("deviceName", "Living Room Screen");
                }
                delegate.onResult(error, result);
                break;
        }
    }
}
