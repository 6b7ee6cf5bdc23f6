/*
 * A two-mode Runnable for one ProviderConnection request. Action 0 runs off the UI thread: it
 * fetches service metadata for the query, answers the op, and posts each outcome back with
 * runOnUiThread. episodes gives a series selection, details a duration, check an availability
 * flag, and any other op a playback launch built from the slot timing. Action 1 runs the delivery
 * and forwards a payload or error code only while the request is still current. The two
 * constructors differ only in parameter order, and that order alone picks the action.
 */
package app.playback2;

import app.playback.DelayedTask;
import metadata.ServiceMetadata;
import com.normerel.app.MainActivity;

import org.json.JSONObject;

public final class ProviderConnectionTask implements Runnable {
    /**
     * Any value other than 0 takes the delivery branch.
     */
    public final int action;
    public final TaskHandle request;
    public final JSONObject payload;
    public final ProviderConnection host;
    /**
     * Holds the operation name for action 0 and the error code, or null, for action 1.
     */
    public final String op;

    /**
     * This constructor sets action 0: run the lookup and hand every outcome back through
     * runOnUiThread.
     */
    public ProviderConnectionTask(ProviderConnection webPlayerHost, JSONObject payload, String op, TaskHandle playbackRequest) {
        this.action = 0;
        this.host = webPlayerHost;
        this.payload = payload;
        this.op = op;
        this.request = playbackRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ProviderConnection webPlayerHost = this.host;
                JSONObject query = this.payload;
                String op = this.op;
                TaskHandle playbackRequest = this.request;
                String service = webPlayerHost.service;
                MainActivity activity = webPlayerHost.activity;
                try {
                    // The fetch blocks the current thread. Each branch below posts exactly one
                    // task to the UI thread, and the catch posts the error when a step throws
                    // before that.
                    JSONObject details = ServiceMetadata.fetchServiceMetadata(activity, service, query);
                    if (op.equals("episodes")) {
                        JSONObject selection = TitleMatcher.buildSeriesSelection(ServiceMetadata.withWatchIds(details), query, new ObjectFilter(service, 0));
                        // Tags 0, 1 and 2 are passed to ResultDispatcher for episodes, details and
                        // check respectively.
                        activity.runOnUiThread(new ResultDispatcher(webPlayerHost, playbackRequest, selection, 0));
                    } else if (op.equals("details")) {
                        // Only movies with a positive minute count can answer "details".
                        // durationMs is added only when it is positive.
                        if (!query.getString("kind").equals("movie") || details.optInt("minutes") <= 0) {
                            throw new IllegalArgumentException("DURATION_UNAVAILABLE");
                        }
                        // minutes was already checked to be positive, so getInt finds it. For
                        // example, minutes 95 with durationMs 0 gives a reply holding only minutes
                        // 95.
                        JSONObject duration = new JSONObject().put("minutes", details.getInt("minutes"));
                        if (details.optLong("durationMs") > 0) {
                            duration.put("durationMs", details.getLong("durationMs"));
                        }
                        activity.runOnUiThread(new ResultDispatcher(webPlayerHost, playbackRequest, duration, 1));
                    } else {
                        // Slot timing is resolved for "check" too, so "check" reports available
                        // only when the timing can be worked out. Otherwise the thrown error
                        // becomes the response.
                        SlotTiming slotTiming = ServiceMetadata.resolvePlayback(service, details, query);
                        if (op.equals("check")) {
                            JSONObject available = new JSONObject().put("available", true);
                            activity.runOnUiThread(new ResultDispatcher(webPlayerHost, playbackRequest, available, 2));
                        } else {
                            // Any op other than episodes, details or check, including an unknown
                            // name, takes this path and starts playback with the query and timing.
                            activity.runOnUiThread(new DispatchTask(webPlayerHost, playbackRequest, query, slotTiming, 3));
                        }
                    }
                } catch (Exception e) {
                    // An IllegalArgumentException carries a response code such as
                    // DURATION_UNAVAILABLE or SERVICE_METADATA_UNAVAILABLE and is passed on as is.
                    // Every other failure becomes LOOKUP_FAILED.
                    activity.runOnUiThread(new DelayedTask(webPlayerHost, playbackRequest, e instanceof IllegalArgumentException ? e.getMessage() : "LOOKUP_FAILED", 4));
                }
                break;
            default:
                ProviderConnection webPlayerHost2 = this.host;
                TaskHandle playbackRequest2 = this.request;
                // Replies for a request that is no longer current are dropped.
                if (webPlayerHost2.isCurrent(playbackRequest2)) {
                    // op is used here as the error code. null means no error.
                    webPlayerHost2.respond(playbackRequest2, this.payload, this.op == null ? null : ProviderConnection.sanitizeErrorCode(this.op));
                }
                break;
        }
    }

    /**
     * This constructor sets action 1, which only delivers a finished reply.
     */
    public ProviderConnectionTask(ProviderConnection webPlayerHost, TaskHandle playbackRequest, JSONObject payload, String op) {
        this.action = 1;
        this.host = webPlayerHost;
        this.request = playbackRequest;
        this.payload = payload;
        this.op = op;
    }
}
