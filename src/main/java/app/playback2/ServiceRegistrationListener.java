/*
 * Reports each NsdManager registration callback to the log under the OurTvNsd tag: failures as
 * warnings with their error code, registrations and unregistrations as info with the service name.
 * It keeps no state and retries nothing.
 */
package app.playback2;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

/** Logs the outcome of advertising this TV on the local network. */
public final class ServiceRegistrationListener implements NsdManager.RegistrationListener {
    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        // errorCode is one of NsdManager's FAILURE_ constants.
        Log.w("OurTvNsd", "registration failed " + errorCode);
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        Log.w("OurTvNsd", "unregistration failed " + errorCode);
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        Log.i("OurTvNsd", "registered " + serviceInfo.getServiceName());
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        Log.i("OurTvNsd", "unregistered " + serviceInfo.getServiceName());
    }
}
