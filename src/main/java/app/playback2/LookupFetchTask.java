/*
 * Loads service metadata for one JSON item on demand through get, using the activity and service
 * held by the connector. Mode 0 always queries a fixed service name and adds an exact-link check
 * for movies. Every other mode, including values not listed, makes the same plain lookup with the
 * connector's own service.
 */
package app.playback2;

import java.io.IOException;

import metadata.ServiceMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public final class LookupFetchTask implements JsonSource {
    public final ProviderConnector request;
    public final JSONObject item;
    public final int mode;

    public LookupFetchTask(
            ProviderConnector ctx,
            JSONObject item,
            int mode) {
        this.mode = mode;
        request = ctx;
        this.item = item;
    }


    @Override
    public JSONObject get()
            throws IOException,
            JSONException {
        if (mode == 0) {
            // Peacock movies must resolve to an exact app link.
            JSONObject meta = ServiceMetadata
                    .loadServiceMetadata
                            (request.activity,
                                    "peacock",
                                    item);
            // A movie result whose link yields no exact app link is rejected with NO_EXACT_MATCH
            // instead of being returned; other kinds pass through unchecked.
            if ("movie".equals(meta.optString("kind")) &&
                    ServiceMetadata.peacockLink(meta.optString("link"), meta) == null) {
                throw new IllegalArgumentException("NO_EXACT_MATCH");
            }
            return meta;
        }
        // Modes 1 to 4 and the final fallthrough run identical lookups, so no mode other than 0
        // changes the result.
        if (mode == 4) {
            ProviderConnector ctx = request;
            JSONObject item = this.item;

            return ServiceMetadata.loadServiceMetadata(ctx.activity, ctx.service, item);

        }
        if (mode == 2) {
            ProviderConnector ctx = request;
            JSONObject item = this.item;
            return ServiceMetadata.loadServiceMetadata(ctx.activity, ctx.service, item);
        }
        if (mode == 3) {
            ProviderConnector ctx = request;
            JSONObject item = this.item;

            return ServiceMetadata.loadServiceMetadata(ctx.activity, ctx.service, item);

        }
        if (mode == 1) {
            ProviderConnector ctx = request;
            JSONObject item = this.item;
            return ServiceMetadata.loadServiceMetadata(ctx.activity, ctx.service, item);
        }
        ProviderConnector ctx = request;
        JSONObject item = this.item;
        return ServiceMetadata.loadServiceMetadata(ctx.activity, ctx.service, item);

    }
}
