/*
 * Receives an asynchronous result and sends it on by mode. In mode 0 a JSONObject is handed to a
 * DelayedTask on the activity's UI thread. Any other mode takes a ServiceAddress and starts a
 * connection to its host on the executor of the router's fireTvSession manager.
 */
package app.playback2;

import android.app.Activity;

import com.normerel.app.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

import app.playback.DelayedTask;
import app.playback.PlaybackTask;
import app.cast.CastMessageRouter;
import app.callbacks.ResultWrapper;

public final class ResultConsumer implements Consumer {

    public final int mode;

    public final Object owner;

    public final Object extra;

    /**
     * The types are fixed by mode: 0 takes a MainActivity and an EventDispatchConsumer; any other
     * mode takes a CastMessageRouter and a ResultCallback.
     */
    public ResultConsumer(Object owner, int mode, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void accept(Object result) {
        switch (this.mode) {
            case 0:
                Activity activity = (MainActivity) this.owner;
                EventDispatchConsumer service = (EventDispatchConsumer) this.extra;
                JSONObject json = (JSONObject) result;
                // The result must be a JSONObject; DelayedTask code 5 runs on the UI thread.
                activity.runOnUiThread(new DelayedTask(activity, service, json, 5));
                return;
        
            default:
                CastMessageRouter router = (CastMessageRouter) this.owner;
                ResultCallback callback = (ResultCallback) this.extra;
                ServiceAddress serviceAddress = (ServiceAddress) result;
                CastSessionManager manager = (CastSessionManager) router.fireTvSession;
                // DeviceSelectionListener in mode 1 pairs the router with the caller's callback.
                DeviceSelectionListener callbackWrapper = new DeviceSelectionListener(router, callback, 1);
                // cancelled is cleared before the connect task is queued on the manager's
                // executor. The connect result returns through a ResultWrapper around the router's
                // callback.
                manager.cancelled = false;
                String hostAddress = serviceAddress.host;
                ResultWrapper resultWrapper = new ResultWrapper(manager, serviceAddress, callbackWrapper, 3);
                // The connect runs on the manager's executor rather than on the calling thread,
                // with false passed along with the host.
                manager.executor.execute(new PlaybackTask(manager, hostAddress, false, resultWrapper));
                return;
        }
    }
}
