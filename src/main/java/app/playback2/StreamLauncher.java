/*
 * Serves id-tagged requests and answers each one through the responder as {"id", "ok", and then
 * "value" or "error"}. "cancel" cancels a pending task without a reply. "status" answers at once.
 * "play", "episodes", "check" and "details" validate the title and run a MetadataTask on a single
 * worker thread, tracked in pendingTasks. completeRequest replies only while the id is still
 * pending, so cancelled or already answered requests get no reply. A static cache shared by all
 * instances holds up to 64 lookup results for six hours.
 */
package app.playback2;

import android.content.Intent;
import android.net.Uri;

import app.dispatch.DispatchHolder;

import com.normerel.app.MainActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import app.catalog.CatalogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import util.TextHelpers;

public final class StreamLauncher {
    /**
     * Maps a cache key to {store time in ms as a Long, result JSON as a string}. Access is
     * synchronized on the map itself, and insertion order drives eviction.
     */
    public static final LinkedHashMap responseCache = new LinkedHashMap();
    public final MainActivity activity;
    public final EventDispatchConsumer responder;
    /**
     * A single thread runs tasks one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Maps request id to its FutureTask. The entry is removed on cancel or completion.
     */
    public final HashMap pendingTasks = new HashMap();
    public boolean closed;

    public StreamLauncher(MainActivity activity, EventDispatchConsumer responder) {
        this.activity = activity;
        this.responder = responder;
    }

    /**
     * Joins kind, catalogId, year, normalized name and minutes with "|". Missing year and minutes
     * become 0 and a missing name becomes "". For example, kind "movie", catalogId 42 and nothing
     * else gives "movie|42|0|<normalized "">|0". Missing kind or catalogId throws JSONException.
     */
    public static String buildCacheKey(JSONObject request) throws JSONException {
        return request.getString("kind") + "|" + request.getLong("catalogId") + "|" + request.optInt("year") + "|" + TextHelpers.normalizeName(request.optString("name")) + "|" + request.optInt("minutes");
    }

    /**
     * The fetch happens outside the lock, so a slow lookup doesn't block other callers. Two
     * callers missing the same key can both fetch, and the later store wins. Results are stored as
     * strings and parsed again, so each caller gets its own object.
     */
    public static JSONObject getCachedOrFetch(JSONObject request) throws IOException, JSONException {
        String key = buildCacheKey(request);
        LinkedHashMap map = responseCache;
        synchronized (map) {
            Object[] entry = (Object[]) map.get(key);
            // Cached responses stay valid for six hours.
            if (entry != null && System.currentTimeMillis() - ((Long) entry[0]).longValue() < 21600000) {
                return new JSONObject(entry[1].toString());
            }
        }
        String queryId = NetflixLookup.persistedQueryId;
        JSONObject result = NetflixLookup.searchJustWatch(request, new DispatchHolder(6));
        synchronized (map) {
            // Removing before putting moves the key to the end of the insertion order, so the loop
            // evicts the least recently stored keys first. A 65th key pushes out the oldest one.
            map.remove(key);
            map.put(key, new Object[]{Long.valueOf(System.currentTimeMillis()), result.toString()});
            while (map.size() > 64) {
                map.remove(map.keySet().iterator().next());
            }
        }
        return result;
    }

    /**
     * Replies only if the id was still pending and the launcher isn't closed. Removing the entry
     * makes a second completion for the same id do nothing.
     */
    public final void completeRequest(String id, String error, JSONObject value) {
        if (!this.closed) {
            if (this.pendingTasks.remove(id) != null) {
                sendResponse(id, error, value);
            }
        }
    }

    public final void handleRequest(String id, String request, JSONObject response) throws JSONException {
        // Ids must be 1 to 80 letters, digits or hyphens. Any other id is dropped with no reply.
        if (this.closed || !id.matches("[a-zA-Z0-9-]{1,80}")) {
            return;
        }
        if (request.equals("cancel")) {
            Future future = (Future) this.pendingTasks.remove(id);
            if (future != null) {
                future.cancel(true);
                return;
            }
            return;
        }
        int index = 0;
        if (request.equals("status")) {
            sendResponse(id, null, new JSONObject().put("connected", false).put("connectionRequired", false).put("appInstalled", resolveNetflixIntent(TitleMatcher.buildWatchUrl(0L, "80000000")) != null));
            return;
        }
        // Only these four request names go on. Any other name is answered with UNSUPPORTED.
        Object[] actions = {"play", "episodes", "check", "details"};
        HashSet set = new HashSet(4);
        while (index < 4) {
            Object action = actions[index];
            Objects.requireNonNull(action);
            if (!set.add(action)) {
                throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.withPrefix(action, "duplicate element: "));
            }
            index++;
        }
        if (!Collections.unmodifiableSet(set).contains(request)) {
            sendResponse(id, "UNSUPPORTED", null);
            return;
        }
        // A request whose id is already in flight is ignored and gets no second reply.
        if (this.pendingTasks.containsKey(id)) {
            return;
        }
        JSONObject title;
        try {
            title = CatalogUtils.normalizeTitleJson(response);
        } catch (Exception e) {
            sendResponse(id, "INVALID_TITLE", null);
            return;
        }
        if (!title.has("catalogId")) {
            sendResponse(id, "NETFLIX_METADATA_UNAVAILABLE", null);
            return;
        }
        // The task is put into pendingTasks before it runs, so completeRequest can find the entry
        // for this id.
        FutureTask task = new FutureTask<>(new MetadataTask(this, title, request, id));
        this.pendingTasks.put(id, task);
        this.executor.execute(task);
    }

    /**
     * Tries the two packages in order and returns the first VIEW intent that resolves, or null if
     * neither is installed.
     */
    public final Intent resolveNetflixIntent(String uri) {
        for (String packageName : new String[]{"com.netflix.mediaclient", "com.netflix.ninja"}) {
            Intent data = new Intent("android.intent.action.VIEW", Uri.parse(uri)).setPackage(packageName);
            if (data.resolveActivity(this.activity.getPackageManager()) != null) {
                return data;
            }
        }
        return null;
    }

    /**
     * Any exception while building or sending the reply is swallowed. With org.json, putting a
     * null value removes the key, so a success with no value carries no "value" field.
     */
    public final void sendResponse(String id, String error, JSONObject value) {
        try {
            JSONObject reply = new JSONObject().put("id", id).put("ok", error == null);
            if (error == null) {
                reply.put("value", value);
            } else {
                reply.put("error", error);
            }
            this.responder.accept(reply);
        } catch (Exception e) {
        }
    }
}
