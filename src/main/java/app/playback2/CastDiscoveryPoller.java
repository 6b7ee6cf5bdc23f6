/*
 * Polls the cast route list until the target device's route is connected with media status, or
 * until the deadline passes. Each run either reports through the callback and stops, or selects
 * the route and reposts itself on the owner's handler after 500 ms. Another party can stop the
 * loop through the shared one-element doneFlag array; once it is set, a run returns without
 * reposting. On success the owner's pendingCallback is cleared; on timeout it is cleared only if
 * it still points at this callback.
 */
package app.playback2;

import android.os.SystemClock;

import com.google.android.gms.cast.CastDevice;

import routing.CastContextHolder;
import routing.RouteSelector;
import routing.Session;

public final class CastDiscoveryPoller implements Runnable {
    public final boolean[] doneFlag;
    public final long deadline;
    public final androidx.credentials.playservices.CastConnectCallback callback;
    public final RouteSelector applicationId;
    public final String targetDeviceId;
    /**
     * Set on the first select call so that later runs wait for the connection instead of selecting
     * again.
     */
    public boolean connectRequested;
    public final CastController owner;

    public CastDiscoveryPoller(CastController owner, boolean[] doneFlag, long deadline,
            androidx.credentials.playservices.CastConnectCallback callback, RouteSelector applicationId, String targetDeviceId) {
        this.owner = owner;
        this.doneFlag = doneFlag;
        this.deadline = deadline;
        this.callback = callback;
        this.applicationId = applicationId;
        this.targetDeviceId = targetDeviceId;
    }

    @Override
    public void run() {
        if (doneFlag[0]) return;
        if (SystemClock.uptimeMillis() > deadline) {
            if (owner.pendingCallback == callback) owner.pendingCallback = null;
            callback.onResult("CONNECTION_TIMEOUT", null);
            return;
        }
        CastContextHolder.checkThread();
        for (Object item : CastContextHolder.getGlobal().routes) {
            Session session = (Session) item;
            CastDevice device = CastDevice.b(session.extras);
            if (!session.enabled || !session.matches(applicationId) || device == null) continue;
            String endpointId = device.g;
            // Nearby devices carry a prefix in front of the real device id.
            if (endpointId.startsWith("__cast_nearby__")) {
                endpointId = endpointId.substring(16);
            }
            if (!targetDeviceId.equals(endpointId) || !device.o.a(1)) {
                continue;
            }
            if (session.isSelected()
                    && owner.getCastSession() != null
                    && owner.getCastSession().a()
                    && owner.getMediaStatus() != null
                    && targetDeviceId.equals(owner.getSessionDeviceId())) {
                owner.pendingCallback = null;
                callback.onResult(null, owner.buildStatusJson());
                return;
            }
            // A route that is already selected but is not yet the owner's connected session is
            // unselected rather than selected, so that a later run can select it afresh.
            if (!connectRequested) {
                if (session.isSelected()) {
                    CastContextHolder.unselect(1);
                } else {
                    connectRequested = true;
                    session.select(true);
                }
            }
            break;
        }
        owner.handler.postDelayed(this, 500L);
    }
}
