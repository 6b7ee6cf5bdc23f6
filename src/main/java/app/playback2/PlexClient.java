/*
 * Requests from the page arrive by id in handleMessage and run at most two at a time on a fixed
 * pool. Shared sets track them: activeIds holds every id ever started, cancelledIds the ones the
 * page cancelled, and connections the open HTTP connection of a running fetch, so a cancel from
 * another thread can disconnect it. execute first checks that the server is a bare https origin
 * and the path is rooted on it. Then it either hands a video description to the UI thread and
 * waits for it, or reads a JSON reply over HTTPS.
 */
package app.playback2;

import com.normerel.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The page's access to a personal Plex Media Server: "fetch" reads a JSON path from the server,
 * "play" opens one of its media files in the native player, and "cancel" drops a request. Each
 * request runs as DispatchTask kind 7 and is answered with an ourtv-plex-server event.
 */
public final class PlexClient {
    public final MainActivity activity;
    public final PlayerBridge resultCallback;
    public final PlayerBridge errorCallback;
    /**
     * Two worker threads, so a third request waits in the pool's queue until one finishes.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Maps a request id to its HttpURLConnection only while that fetch is in progress. The raw
     * type means values are cast back on use.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();
    /**
     * This class only adds to the set, so handleMessage ignores a second start with an id that was
     * already used.
     */
    public final Set<String> activeIds = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> cancelledIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * When true, handleMessage drops every message and checkCancelled throws for every id. It is
     * volatile so worker threads see the UI-side write.
     */
    public volatile boolean cancelled;

    public PlexClient(MainActivity activity, PlayerBridge resultCallback, PlayerBridge errorCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.errorCallback = errorCallback;
    }

    /** Starts or cancels the page's request; ids in use and invalid ids are ignored. */
    public void handleMessage(String requestId, String method, JSONObject params) {
        // The pattern allows 1 to 80 letters, digits or hyphens. A null requestId, or a null
        // method below, throws NullPointerException instead of being ignored.
        if (this.cancelled || !requestId.matches("[A-Za-z0-9-]{1,80}")) {
            return;
        }
        if (method.equals("cancel")) {
            // A cancel counts only for an id already started. A cancel that arrives before its
            // request is dropped and does not pre-cancel it.
            if (this.activeIds.contains(requestId)) {
                this.cancelledIds.add(requestId);
                // Removing the entry first means a fetch that has already finished leaves nothing
                // to disconnect. Disconnecting ends the worker's pending I/O, so execute fails out
                // of its read.
                HttpURLConnection connection = (HttpURLConnection) this.connections.remove(requestId);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return;
        }
        // Set.add returns false for a duplicate id, so a repeated start is ignored instead of
        // running twice.
        if (this.activeIds.add(requestId)) {
            this.executor.execute(new DispatchTask(this, method, params, requestId, 7));
        }
    }

    /**
     * Throws rather than returning a flag so a worker can abort at any step; the failure message
     * is CANCELED.
     */
    public void checkCancelled(String requestId) {
        if (this.cancelled || this.cancelledIds.contains(requestId)) {
            throw new IllegalStateException("CANCELED");
        }
    }

    public JSONObject execute(String method, String requestId, Object request) throws Exception {
        // Missing keys become empty strings through optString, and those then fail the origin and
        // path checks.
        JSONObject params = (JSONObject) request;
        String server = params.optString("server");
        String path = params.optString("path");
        // A malformed server string makes the URI constructor throw URISyntaxException, which
        // propagates out of execute.
        URI base = new URI(server);
        // Only an https origin with no path, and a path on it, are accepted.
        if (!"https".equals(base.getScheme()) || base.getHost() == null || base.getRawUserInfo() != null
                || !server.equals("https://" + base.getRawAuthority()) || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException("INVALID_REQUEST");
        }
        // An empty token means no X-Plex-Token header is sent, for both play and fetch.
        String token = params.optString("token");
        if (method.equals("play")) {
            JSONObject headers = new JSONObject();
            if (!token.isEmpty()) {
                headers.put("X-Plex-Token", token);
            }
            // The token travels only in the headers object, not in the URL. positionMs is 0 when
            // the page omits it.
            JSONObject video = new JSONObject().put("url", server + path).put("credentialOrigin", server)
                    .put("headers", headers).put("title", params.optString("title"))
                    .put("playbackId", params.optString("playbackId")).put("positionMs", params.optLong("positionMs"));
            // The UI-thread task receives this future. get waits up to 10 seconds and throws
            // TimeoutException if it is still incomplete, or ExecutionException if it completed
            // exceptionally, so either outcome fails the request.
            CompletableFuture future = new CompletableFuture();
            this.activity.runOnUiThread(new DispatchTask(this, requestId, video, future, 8));
            future.get(10L, TimeUnit.SECONDS);
            return new JSONObject().put("started", true);
        }
        // Any method other than play, fetch or cancel ends here.
        if (!method.equals("fetch")) {
            throw new IllegalArgumentException("INVALID_REQUEST");
        }
        HttpURLConnection connection = (HttpURLConnection) new URI(server + path).toURL().openConnection();
        // Registered before any network I/O, so a cancel that arrives during connect can already
        // disconnect it.
        this.connections.put(requestId, connection);
        try {
            // Redirects are not followed, so a 3xx reply falls through to SERVER_ERROR.
            connection.setInstanceFollowRedirects(false);
            // 15 seconds are allowed to connect and 20 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Accept", "application/json");
            if (!token.isEmpty()) {
                connection.setRequestProperty("X-Plex-Token", token);
            }
            // getResponseCode sends the request. Only 200 yields a body; 401 and 404 get their own
            // codes and every other status becomes SERVER_ERROR.
            int status = connection.getResponseCode();
            if (status == 401) {
                throw new IllegalArgumentException("UNAUTHORIZED");
            }
            if (status == 404) {
                throw new IllegalArgumentException("NOT_FOUND");
            }
            if (status != 200) {
                throw new IllegalArgumentException("SERVER_ERROR");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // The size is checked after each chunk, so at most one 8192-byte buffer beyond
                // 8,000,000 bytes is held before the refusal.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    // Replies over 8 MB are refused.
                    if (out.size() > 8_000_000) {
                        throw new IllegalArgumentException("RESPONSE_TOO_LARGE");
                    }
                }
            }
            // The body must be a JSON object; an array or malformed text throws JSONException. The
            // status field is always 200 because any other status threw above.
            return new JSONObject().put("status", status).put("body", new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
        } finally {
            // Runs on success and on failure, so no entry outlives the request. After a cancel,
            // disconnect here is a second call on the same connection.
            this.connections.remove(requestId);
            connection.disconnect();
        }
    }
}
