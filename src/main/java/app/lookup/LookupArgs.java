/*
 * Holds the three lookup inputs as Object, each fixed at construction. A reader that casts a field
 * to the wrong type throws ClassCastException.
 */
package app.lookup;

/**
 * The connector, the requested title and the claim that one catalog lookup runs for. Readers cast
 * each field back to ProviderConnector, JSONObject and ClaimRequest.
 */
public class LookupArgs {
    public final Object connector;
    public final Object titleJson;
    public final Object claim;

    public LookupArgs(Object connector, Object titleJson, Object claim) {
        this.connector = connector;
        this.titleJson = titleJson;
        this.claim = claim;
    }
}
