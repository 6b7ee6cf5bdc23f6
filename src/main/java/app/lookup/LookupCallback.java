/*
 * Adds only a kind number to LookupArgs. Its constructor takes ProviderConnector, JSONObject and
 * ClaimRequest, so the casts that readers make hold.
 */
package app.lookup;

import app.playback2.ClaimRequest;
import app.playback2.ProviderConnector;

import org.json.JSONObject;

/**
 * Lookup arguments for one kind of live lookup. Kind 4 is the Apple TV movie search run in the
 * signed-in tv.apple.com page.
 */
public final class LookupCallback extends LookupArgs {
    public final int kind;

    public LookupCallback(ProviderConnector connector, JSONObject titleJson, ClaimRequest claim, int kind) {
        super(connector, titleJson, claim);
        this.kind = kind;
    }
}
