/*
 * Holds catalog lookups for one streaming service and an error-reply helper. record fetches the
 * service's links record for a request, checks it against the request, and for a series with no
 * episode list builds one from the series page guide. toMovieInfo, buildEpisodeListing and
 * buildWatchUrl all start from that record and filter watch links through HULU_LINK. sendError
 * replies through target, which must be an EventDispatchConsumer.
 */
package app.catalog.lookup;

import app.catalog.CatalogUtils;
import app.events.ListenerEvent;
import app.listeners.ListenerRegistry;
import app.playback.AudioConfig;
import app.playback2.EventDispatchConsumer;
import app.playback2.HelperUtils;
import app.playback2.HuluResumeUtils;
import app.playback2.TitleMatcher;

import java.util.function.Predicate;

import metadata.ServiceMetadata;

import org.json.JSONArray;
import org.json.JSONObject;

import util.TextHelpers;

/**
 * Kind 9 is the Hulu catalog of ConnectBridge: the title's record comes from the links API, a
 * series' episodes from its Hulu page guide, and only Hulu's own watch links count. As the Google
 * sign-in request, target is the consumer that answers the page with ourtv-account events.
 */
public final class ObjectWrapper {
    public final int kind;
    public Object target;

    public ObjectWrapper(int kind) {
        this.kind = kind;
    }

    public void sendError(String requestId, String message) {
        // Any failure in building or delivering the reply is dropped, so sendError never throws.
        try {
            ((EventDispatchConsumer) this.target).accept(new JSONObject().put("id", requestId).put("ok", false).put("error", message));
        } catch (Exception ignored) {
        }
    }

    /** Tells the player's listeners that the audio output configuration changed. */
    public static void applyConfig(ListenerRegistry listeners, AudioConfig config) {
        // 21 is the audio-attributes-changed event.
        listeners.post(21, new ListenerEvent(21));
        listeners.dispatch(21);
    }

    private static JSONObject record(JSONObject request) throws Exception {
        JSONObject record = HelperUtils.fetchServiceLinks("hulu", request, false);
        // The record is checked against the request before any series page is fetched.
        TitleMatcher.requireExactMatch(record, request);
        // A series record without episodes names its series page, whose guide lists them.
        if (request.optString("kind").equals("series") && record.optJSONArray("episodes") == null) {
            String link = record.optString("link");
            // The deadline is System.nanoTime plus 20_000_000_000 ns, which is 20 seconds from
            // now.
            String page = TextHelpers.fetchPage(link, System.nanoTime() + 20_000_000_000L, 3_000_000);
            JSONArray guide = CatalogUtils.parseHuluSeriesGuide(page, link, record.optString("name"));
            // A page with no parsable guide is reported the same way as a failed exact match.
            if (guide == null) {
                throw new IllegalArgumentException("NO_EXACT_MATCH");
            }
            JSONArray episodes = new JSONArray();
            for (int i = 0; i < guide.length(); i++) {
                JSONObject item = guide.getJSONObject(i);
                // getInt and getString throw JSONException when a guide item lacks season,
                // episode, name or id, and that fails the whole lookup.
                JSONObject episode = new JSONObject().put("season", item.getInt("season")).put("episode", item.getInt("episode"))
                        .put("title", item.getString("name")).put("link", "https://www.hulu.com/watch/" + item.getString("id"));
                // A missing or zero duration is left out. For example, 1320 seconds becomes
                // 1320000 ms, computed as a long.
                if (item.optInt("durationSeconds") > 0) {
                    episode.put("durationMs", item.getInt("durationSeconds") * 1000L);
                }
                episodes.put(episode);
            }
            // The episodes are stored back into the record, so the callers below see them as if
            // the API had sent them.
            record.put("episodes", episodes);
        }
        return record;
    }

    /**
     * A link counts only when a media id can be extracted from it.
     */
    private static final Predicate<String> HULU_LINK = link -> HuluResumeUtils.extractMediaId(link) != null;

    /** The movie's length and watch link, or null when the catalog has no usable link. */
    public JSONObject toMovieInfo(JSONObject request) throws Exception {
        JSONObject record = record(request);
        String link = record.optString("link");
        // With no extractable media id the title cannot be played, so the method returns null
        // instead of throwing.
        if (!HULU_LINK.test(link)) {
            return null;
        }
        // minutes falls back to 0 when the record lacks it.
        JSONObject info = new JSONObject().put("minutes", record.optInt("minutes")).put("url", link);
        if (record.optLong("durationMs") > 0) {
            info.put("durationMs", record.getLong("durationMs"));
        }
        return info;
    }

    public JSONObject buildEpisodeListing(JSONObject request) throws Exception {
        // Watch ids are attached before selection, and only episode links that pass HULU_LINK are
        // eligible.
        return TitleMatcher.buildSeriesSelection(ServiceMetadata.withWatchIds(record(request)), request, HULU_LINK);
    }

    public String buildWatchUrl(JSONObject request) throws Exception {
        // Same record path as buildEpisodeListing, but it resolves to a single watch string.
        return TitleMatcher.resolveWatchId(ServiceMetadata.withWatchIds(record(request)), request, HULU_LINK);
    }
}
