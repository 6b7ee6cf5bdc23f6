/*
 * Lets a web page run named native tasks and make HTTP requests on their behalf. runTask registers
 * a future under a fresh id, dispatches an event to the page, and blocks until completeTask
 * resolves it or 60 seconds pass. While the task runs, the page can send fetch messages to
 * handleFetch. handleFetch checks each one against the hosts allowed for that task and hands it to
 * a TaskRunner on the thread pool, which replies through an event. pendingTasks is the state the
 * three methods share, and it holds an id only while runTask is waiting.
 */
package app.playback2;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskBridge {
    public final PlayerBridge bridge;
    public final SwitchedCallback fallbackSettings;
    public final SwitchedCallback primarySettings;
    /**
     * At most two fetches run at once; further ones queue in the pool.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Maps task id to its TokenFuture. Entries exist only during runTask, so late completions or
     * fetches for a finished task find nothing.
     */
    public final ConcurrentHashMap pendingTasks = new ConcurrentHashMap();
    public static volatile TaskBridge instance;
    /**
     * Task name to the hosts its fetches may reach; the key set is also the list of task names
     * runTask accepts.
     */
    public static final Map allowedHosts = Collections.unmodifiableMap(new HashMap(Map.of("hulu-resume",
            Set.of("home.hulu.com", "discover.hulu.com"), "hbomax-resume",
            Set.of("default.any-any.prd.api.hbomax.com", "default.any-amer.prd.api.hbomax.com",
            "busy.prd.api.hbomax.com"), "paramount-resume", Set.of("www.paramountplus.com",
            "sparrow.paramountplus.com"))));
    /**
     * Only these response headers are copied back to the page.
     */
    public static final Set sessionHeaders = Set.of("x-wbd-session-state");
    /**
     * TaskRunner compares these lowercased and drops page-supplied headers with these names; the
     * cookie is attached separately from the WebView store.
     */
    public static final Set forbiddenHeaders = Set.of("cookie", "authorization", "host",
            "connection", "content-length", "transfer-encoding", "proxy-authorization");

    public TaskBridge(PlayerBridge bridge, SwitchedCallback primarySettings, SwitchedCallback fallbackSettings) {
        this.bridge = bridge;
        this.primarySettings = primarySettings;
        this.fallbackSettings = fallbackSettings;
    }

    /**
     * Succeeds only when ok is true and value is an object; otherwise fails with the given error
     * or TASK_FAILED. Unknown or already removed ids are ignored, and completing an already
     * completed future has no effect.
     */
    public final void completeTask(JSONObject message) {
        String id = message.optString("id");
        TokenFuture entry = (TokenFuture) this.pendingTasks.get(id);
        if (entry == null) return;
        CompletableFuture future = entry.future;
        if (message.optBoolean("ok") && message.optJSONObject("value") != null) future.complete(
                message.optJSONObject("value")); else future.completeExceptionally(new IllegalStateException(
                message.optString("error", "TASK_FAILED")));
    }

    public final void handleFetch(JSONObject message) {
        String id = message.optString("fetch");
        // The fetch id is echoed back in reply events, so an id outside 1–80 letters, digits and
        // hyphens is dropped without any reply.
        if (!id.matches("[A-Za-z0-9-]{1,80}")) return;
        String task = message.optString("task");
        TokenFuture entry = (TokenFuture) this.pendingTasks.get(task);
        String method = message.optString("method"), raw = message.optString("url");
        Object body = message.opt("body");
        // Only plain https GET/POST requests to the running task's own hosts are forwarded.
        try {
            // Refuses the request when there is no live task, or when the body is neither absent
            // nor a string of at most 64000 chars.
            if (
                    entry == null || !(body == null
                            || body instanceof String && ((String) body).length() <= 64_000)
            ) throw new IllegalArgumentException();
            // A malformed URL throws here and is answered as REFUSED.
            URL url = new URL(raw);
            Set hosts = (Set) TaskBridge.allowedHosts.get(entry.key);
            // Even a listed host is refused over http, with user info, or with an explicit port
            // such as :443, because getPort returns -1 only when no port is written.
            if (
                    hosts == null || !"https".equals(url.getProtocol()) || url.getUserInfo() != null
                            || url.getPort() != -1 || !hosts.contains(url.getHost())
            ) throw new IllegalArgumentException();
            // The method check is case-sensitive, so "get" is refused.
            if (
                    !method.equals("GET") && !method.equals("POST")
            ) throw new IllegalArgumentException();
        } catch (Exception ignored) {
            sendFetchError(id, "REFUSED");
            return;
        }
        // Only requests that pass every check reach the network; the worker replies later through
        // an event.
        Runnable worker = new TaskRunner(this, raw, method, message, body, id);
        executor.execute(worker);
    }

    /**
     * Dispatch errors are swallowed, so the page may get no reply.
     */
    public final void sendFetchError(String id, String error) {
        try {
            bridge.dispatchEvent("ourtv-task-fetch", new JSONObject().put("fetch", id)
                    .put("error", error));
        } catch (Exception ignored) {
        }
    }

    /**
     * Blocks the calling thread for up to 60 seconds.
     */
    public final JSONObject runTask(String task, JSONObject args) throws InterruptedException, JSONException {
        if (!TaskBridge.allowedHosts.containsKey(task)) throw new IllegalArgumentException("UNKNOWN_TASK");
        String id = UUID.randomUUID().toString();
        TokenFuture entry = new TokenFuture(task);
        CompletableFuture<JSONObject> future = entry.future;
        // The entry is registered before the event is sent, so a fast completion or fetch can
        // already find it.
        this.pendingTasks.put(id, entry);
        try {
            if (
                    !bridge.dispatchEvent("ourtv-native-task", new JSONObject().put("id", id)
                            .put("task", task).put("args", args))
            ) throw new IllegalStateException("TASK_UNAVAILABLE");
            try {
                return future.get(60_000, TimeUnit.MILLISECONDS);
            } catch (TimeoutException ignored) {
                // A timeout is reported with the same code as a failed dispatch.
                throw new IllegalStateException("TASK_UNAVAILABLE");
            } catch (ExecutionException error) {
                // The page's error text becomes the message; for example error "NO_PROFILE" yields
                // IllegalStateException("NO_PROFILE").
                throw new IllegalStateException(error.getCause().getMessage());
            }
        } finally {
            // Removed on every path, so later completions and fetches for this id are ignored.
            pendingTasks.remove(id);
        }
    }

}
