/*
 * A Runnable with two jobs, chosen by which constructor built it. The (context, action, params,
 * callback) form runs a title lookup on the calling thread. It returns the result or an error code
 * through tasks posted to the activity's UI thread. The (context, callback, params, action) form
 * answers a pending request with params and an optional error message, but only while the bridge
 * still says that request is active.
 */
package app.playback2;

import com.normerel.app.MainActivity;

import app.catalog.lookup.ObjectWrapper;

import org.json.JSONObject;

public final class LookupTask implements Runnable {

    public final int mode;

    public final ConnectBridge context;

    public final PendingRequest callback;

    public final JSONObject params;

    public final String action;

    /**
     * In this form, action carries error text for normalizeError rather than a lookup action; null
     * means no error.
     */
    public LookupTask(ConnectBridge context, PendingRequest callback, JSONObject params, String action) {
        this.mode = 1;
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            boolean isDetails;
            ConnectBridge connectBridge = this.context;
            PendingRequest pendingRequest     = this.callback;
            ObjectWrapper objectWrapper       = (ObjectWrapper) connectBridge.routeManager;
            // When this flag is set, the lookups go through objectWrapper; otherwise they use the
            // search and HelperUtils routines.
            boolean hulu                   = connectBridge.useHulu;
            MainActivity activity = (MainActivity) connectBridge.host;
            String errorCode;
            JSONObject movieInfo;
            Throwable error;
            try {
                String action = this.action;
                if (action.equals("details")) {
                    isDetails = true;
                } else {
                    isDetails = false;
                }
                JSONObject params         = this.params;
                if (isDetails) {
                    if (hulu) {
                        movieInfo = objectWrapper.toMovieInfo(params);
                    } else {
                        movieInfo = ParamountMovieSearch.findMovie(params, new SwitchedCallback(6));
                    }
                    // A null match is reported as the error code NO_EXACT_MATCH.
                    if (movieInfo == null) {
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    }
                    // The url key is removed before details are returned.
                    movieInfo.remove("url");
                    // optInt gives 0 when "minutes" is missing or not numeric, so such a result
                    // fails with DURATION_UNAVAILABLE just as 0 does.
                    if (movieInfo.optInt("minutes") < 1) {
                        throw new IllegalArgumentException("DURATION_UNAVAILABLE");
                    }
                    activity.runOnUiThread(new ApiResultTask(connectBridge, pendingRequest, movieInfo, 0));
                    return;
                }
                if (action.equals("episodes")) {
                    // A missing "kind" makes getString throw JSONException, which is reported as
                    // LOOKUP_FAILED. A kind other than "series" gives INVALID_TITLE.
                    if (params.getString("kind").equals("series")) {
                        JSONObject seasonListing;
                        if (hulu) {
                            seasonListing = objectWrapper.buildEpisodeListing(params);
                        } else {
                            seasonListing = HelperUtils.listSeasonEpisodes(params);
                        }
                        activity.runOnUiThread(new ApiResultTask(connectBridge, pendingRequest, seasonListing, 1));
                        return;
                    }
                    throw new IllegalArgumentException("INVALID_TITLE");
                }
                // Every other action, "check" included, resolves the play target first, so a check
                // fails whenever that resolution fails.
                ByteOrStringData playUrls;
                if (hulu) {
                    playUrls = new ByteOrStringData(objectWrapper.buildWatchUrl(params), 0);
                } else {
                    playUrls = HelperUtils.resolveEpisodeMatch(params);
                }
                if (action.equals("check")) {
                    activity.runOnUiThread(new ApiResultTask(connectBridge, pendingRequest, new JSONObject().put("available", true), 2));
                    return;
                }
                // Any action other than details, episodes or check goes to DispatchTask with code
                // 9 along with the resolved data.
                activity.runOnUiThread(new DispatchTask(connectBridge, pendingRequest, params, playUrls, 9));
                return;
            } catch (Exception e) {
                error = e;
            }
            
            // An IllegalArgumentException's message becomes the error code; any other exception
            // becomes LOOKUP_FAILED.
            if (error instanceof IllegalArgumentException) errorCode = error.getMessage();
            else errorCode = "LOOKUP_FAILED";
            
            activity.runOnUiThread(new ApiCallTask(connectBridge, pendingRequest,  errorCode, 1));
            return;
            default:
            ConnectBridge bridge = this.context;
            PendingRequest request = this.callback;
            // If the request is no longer active, the response is dropped.
            if (bridge.isActive(request)) {
                String message = this.action == null ? null : ConnectBridge.normalizeError(this.action);
                bridge.respond(request, this.params, message);
            }
            return;
        }
    }

    public LookupTask(ConnectBridge context, String action, JSONObject params, PendingRequest callback) {
        this.mode = 0;
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.action = action;
    }
}
