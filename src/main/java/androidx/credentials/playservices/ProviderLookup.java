/*
 * Supplies a title's catalog metadata for a provider connector as a JsonSource. get first checks
 * that the claim is still active. It then runs a CatalogMetadataLoader with the connector's
 * activity and service, the title, that same condition and a 58000 ms limit, which is 58 seconds.
 */
package androidx.credentials.playservices;

import app.playback2.CancelCondition;
import app.playback2.CatalogMetadataLoader;
import app.playback2.ClaimRequest;
import app.playback2.JsonSource;
import app.playback2.ProviderConnector;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared source of a connector's metadata lookup. Kind 3 searches the service's own site in a
 * hidden WebView and stops as soon as the connector closes or the request is cancelled.
 */
public final class ProviderLookup implements JsonSource {
    // The longest wait the catalog loader allows.
    private static final int TIMEOUT_MS = 58000;

    public final ProviderConnector connector;
    public final JSONObject title;
    public final ClaimRequest claim;
    public final String section;
    public final int kind;

    public ProviderLookup(ProviderConnector connector, JSONObject title, ClaimRequest claim, String section, int kind) {
        this.connector = connector;
        this.title = title;
        this.claim = claim;
        this.section = section;
        this.kind = kind;
    }

    @Override
    public final JSONObject get() throws IOException, JSONException {
        // Condition kind 1 also stops on an interrupted worker thread.
        CancelCondition active = new CancelCondition(connector, claim, 1);
        // A lookup that is already cancelled throws at once instead of loading anything. The same
        // condition object also goes to the loader.
        if (!active.getAsBoolean()) {
            throw new IllegalArgumentException("CANCELED");
        }
        // The loader's result is returned as is; its IOException and JSONException propagate to
        // the caller.
        return new CatalogMetadataLoader(connector.activity, connector.service, title, active, TIMEOUT_MS).get();
    }
}
