/*
 * Click listener whose mode picks one of two actions. Mode 0 sets the shared AtomicBoolean and
 * shows the pairing code with a waiting message in the session manager's dialog. Any other mode
 * passes the service address host and the code to a save callback.
 */
package app.playback2;

import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ClickHandler implements View.OnClickListener {
    public final Object target, state;
    public final int mode;
    public final String code;

    public ClickHandler(int mode, Object target, Object state, String code) {
        this.mode = mode;
        this.target = target;
        this.state = state;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                CastSessionManager manager = (CastSessionManager) target;
                ((AtomicBoolean) state).set(true);
                manager.dialog.setMessage("Code: " + code + "\n\nWaiting for approval on the TV\u2026");
                break;
            default:
                ((ConnectionSaveCallback) target).accept(((ServiceAddress) state).host, code);
                break;
        }
    }
}
