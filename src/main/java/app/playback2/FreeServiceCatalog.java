/*
 * Fetches one title's links for a free service and checks them as a catalog lookup result. It
 * refuses early when the activity is gone or the thread is interrupted, accepts only movies and
 * series, and narrows link-fetch failures to a few error codes.
 */
package app.playback2;

import com.normerel.app.MainActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared catalog source for the free services: kind 0 is Tubi and kind 1 The Roku Channel. The
 * record comes from the links API and passes the same checks as a catalog search result, so every
 * link must be one of the service's own watch links.
 */
public final class FreeServiceCatalog implements JsonSource {
    public final MainActivity activity;
    public final JSONObject item;
    public final int kind;

    public FreeServiceCatalog(MainActivity activity, JSONObject item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final JSONObject get() throws IOException, JSONException {
        // Any kind other than 0 means roku.
        String service = kind == 0 ? "tubi" : "roku";
        // A lookup outliving its activity is dropped like a cancelled one.
        if (activity.isFinishing() || activity.isDestroyed() || Thread.currentThread().isInterrupted()) {
            throw new IllegalArgumentException("CANCELED");
        }
        String kindName = item.optString("kind");
        // A missing or other kind is rejected before any request is made.
        if (!kindName.equals("movie") && !kindName.equals("series")) {
            throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
        }
        JSONObject record;
        try {
            // Only IllegalArgumentException is remapped here. IOException and JSONException pass
            // to the caller unchanged.
            record = HelperUtils.fetchServiceLinks(service, item, false);
        } catch (IllegalArgumentException e) {
            // NO_EXACT_MATCH (404) and the missing-id sentinel keep their codes; a refused or
            // oversized answer becomes LOOKUP_FAILED.
            if ("NO_EXACT_MATCH".equals(e.getMessage()) || "SERVICE_METADATA_UNAVAILABLE".equals(e.getMessage())) {
                throw e;
            }
            throw new IllegalArgumentException("LOOKUP_FAILED");
        }
        // Wrapped as a status-200 answer, so the shared parser treats it the same way it treats a
        // search response.
        return CatalogLookup.parseLookupResponse(service, item, new JSONObject().put("status", 200).put("record", record));
    }
}
