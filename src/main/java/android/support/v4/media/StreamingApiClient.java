/*
 * Exposes the service keys of CatalogLookup.SEARCH_URLS as the set of services searched in a
 * hidden WebView.
 */
package android.support.v4.media;

import app.playback2.CatalogLookup;

import java.util.Set;

/**
 * The streaming services whose catalog is searched on the service's own site in a hidden WebView
 * (hbomax, disney and crunchyroll).
 */
public final class StreamingApiClient {
    private StreamingApiClient() {
    }

    public static Set<String> streamingServices() {
        return CatalogLookup.SEARCH_URLS.keySet();
    }
}
