/*
 * Runs a provider metadata lookup for one claim and delivers its outcome, in a mode chosen by
 * constructor. Mode 1 runs off the UI thread: it picks a fetcher by provider, Prime flag and
 * content kind, then answers the requested section. Mode 0 hands a finished reply to the
 * ProviderConnector if the claim is still current. For playback sections, the stream timing is
 * resolved first. Prime links then go through GTI resolution and Peacock slot requests through an
 * app-link lookup, and only then is TaskRunner posted. Any failure is posted as a DeferredReport.
 */
package app.playback2;

import android.app.Activity;
import android.support.v4.media.StreamingApiClient;

import androidx.credentials.playservices.ProviderLookup;

import app.catalog.CatalogUtils;
import app.lookup.LookupCallback;
import metadata.ServiceMetadata;

import org.json.JSONObject;

/**
 * Mode 0 replies to a claim. Mode 1 looks metadata up and posts every result or error back with
 * runOnUiThread.
 */
public final class ProviderConnectorTask implements Runnable {
    public final ClaimRequest callback;
    public final ProviderConnector request;
    public final JSONObject input;
    /**
     * Holds the error code in mode 0. In mode 1 it holds the section name: episodes, details,
     * check or a playback section.
     */
    public final String section;
    public final int mode;
    /**
     * Mode 0: input is the reply payload and field is the error code, or null.
     */
    public ProviderConnectorTask(
            ProviderConnector ctx,
            ClaimRequest callback,
            JSONObject input,
            String field) {
        this.mode = 0;
        this.request = ctx;
        this.callback = callback;
        this.input = input;
        this.section = field;
    }

    /**
     * Mode 1: putting input before callback is what selects this constructor over the mode 0 one.
     */
    public ProviderConnectorTask(
            ProviderConnector ctx,
            JSONObject input,
            ClaimRequest callback,
            String section) {
        this.mode = 1;
        this.request = ctx;
        this.input = input;
        this.callback = callback;
        this.section = section;
    }

    @Override
    public void run() {
        if (mode == 0) {
            ProviderConnector ctx = request;
            ClaimRequest callback = this.callback;

            // A callback the connector no longer treats as current is dropped without a reply.
            if (!ctx.isCurrent(callback)) return;
            String section = this.section;
            // A null section means no error code is sent.
            String error = section == null ? null
                    : ProviderConnector.validateErrorCode(section);
            ctx.reply(callback, input, error);
            return;
        }
        ClaimRequest callback = this.callback;
        // Used for any failure that is not an IllegalArgumentException.
        String errorCode = "LOOKUP_FAILED";

        ProviderConnector ctx = request;
        // The Prime flag, activity and service are read once from the connector at the start of
        // the lookup.
        boolean prime = ctx.isPrime;
        Activity activity = ctx.activity;
        String provider = ctx.service;
        JSONObject input = this.input;
        String section = this.section;
        try {
            JSONObject meta;
            // Order matters. An Apple TV movie goes first, then Peacock, then Prime by kind, then
            // listed streaming services and Apple TV series. If "kind" is missing, getString
            // throws and the lookup reports LOOKUP_FAILED.
            if (provider.equals("appletv")
                    && input.getString("kind").equals("movie")) {
                // Apple TV movies use the catalog lookup instead of MetadataFetcher.
                meta = CatalogUtils.lookupAppleTvMovie(
                        input,
                        new LookupFetchTask(ctx, input, 4),
                        new LookupCallback(ctx, input, callback, 4));
            } else if (provider.equals("peacock")) {
                meta = MetadataFetcher.fetchMetadata(
                        provider,
                        input,
                        new LookupFetchTask(ctx, input, 0),
                        new MediaLookup(input, 1));
            } else if (prime && input.getString("kind").equals("movie")) {
                meta = MetadataFetcher.fetchMetadata(
                        provider,
                        input,
                        new LookupFetchTask(ctx, input, 1),
                        new MediaLookup(input, 2));
            } else if (prime && input.getString("kind").equals("series")) {
                meta = MetadataFetcher.fetchMetadata(
                        provider,
                        input,
                        new LookupFetchTask(ctx, input, 2),
                        new MediaLookup(input, 3));
            } else if (StreamingApiClient.streamingServices().contains(provider)
                    || (provider.equals("appletv") && input.getString("kind").equals("series"))) {
                meta = MetadataFetcher.fetchMetadata(
                        provider,
                        input,
                        new LookupFetchTask(ctx, input, 3),
                        new ProviderLookup(ctx, input, callback, section, 3));
            } else {
                // A provider matched by no branch uses the generic loader, which also receives the
                // activity.
                meta = ServiceMetadata.loadServiceMetadata(
                        activity, provider, input);
            }
            // A null section reaches here in mode 1 and throws NullPointerException, which becomes
            // LOOKUP_FAILED.
            if (section.equals("episodes")) {
                JSONObject data = TitleMatcher
                        .buildSeriesSelection(ServiceMetadata.withWatchIds(meta),
                                input, new ObjectFilter(provider, 0));
                activity.runOnUiThread(new JsonDeliveryTask(ctx, callback, data, 0));
                return;
            }
            if (section.equals("details")) {
                // Details are given only for movies of at least 1 minute. durationMs is added only
                // when positive.
                if (!input.getString("kind").equals("movie")
                        || meta.optInt("minutes") < 1)
                    throw new IllegalArgumentException("DURATION_UNAVAILABLE");
                JSONObject result = new JSONObject()
                        .put("minutes", meta.getInt("minutes"));
                if (meta.optLong("durationMs") > 0)
                    result.put("durationMs", meta.getLong("durationMs"));
                activity.runOnUiThread(
                        new JsonDeliveryTask(ctx, callback, result, 1));
                return;
            }
            // Reached for check and every playback section, so a failure here is reported through
            // the catch for both.
            SlotTiming timing = ServiceMetadata.resolvePlayback(provider, meta, input);
            String link = timing.contentId;
            // "check" reports availability once the stream resolves, before Prime link resolution
            // runs.
            if (section.equals("check")) {
                activity.runOnUiThread(new JsonDeliveryTask(ctx, callback,
                        new JSONObject().put("available", true),
                        2));
                return;
            }
            // For Prime the link is replaced by the resolved one, and a null result fails below.
            if (prime) {
                // The resolved link needs the catalog request built from the input and the stored
                // Amazon cookies.
                link = AmazonLinks.resolveGti(
                        link,
                        ServiceMetadata.catalogRequest(input),
                        AmazonLinks.getAmazonCookies(),
                        new SwitchedCallback(8));
            }
            // For non-Prime providers the link is the timing's contentId, so a null contentId also
            // fails here.
            if (link == null)
                throw new IllegalArgumentException("LOOKUP_FAILED");
            String appLink = link;
            // Peacock resolves an app URL only for requests with slotStart. Otherwise the app link
            // equals the link.
            if (provider.equals("peacock") && input.has("slotStart"))
                appLink = ServiceMetadata.peacockLink(link, meta);
            if (appLink == null)
                throw new IllegalArgumentException("NO_EXACT_MATCH");
            // The reply carries both the plain link and the app link. They differ only for Peacock
            // requests that have slotStart.
            JSONObject offsets = timing.applyOffsets(input);
            activity.runOnUiThread(new TaskRunner(ctx, callback, offsets, link, appLink, timing));
        } catch (Exception e) {
            // An IllegalArgumentException's message is sent as the error code, so those messages
            // must be valid codes. A null message gives a null code.
            String code = e instanceof IllegalArgumentException
                    ? e.getMessage() : errorCode;
            activity.runOnUiThread(new DeferredReport(ctx, callback, code, 0));
        }
    }
}
