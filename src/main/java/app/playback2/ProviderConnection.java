/*
 * Serves JSON requests from web content for one supported provider, keyed by ids the caller
 * chooses. Each accepted request gets a TaskHandle in requests. respond sends at most one {id, ok,
 * value or error} message through the responder, and only while that handle is still current.
 * Status, connect and disconnect are answered directly; connect and disconnect act only for plex.
 * Episodes, details, check and play run as a ProviderConnectionTask on a single-thread executor,
 * so lookups run one at a time in submission order. Cancelling or responding removes the handle,
 * so later results for that id are dropped.
 */
package app.playback2;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.catalog.CatalogUtils;

import com.normerel.app.MainActivity;
import com.normerel.app.ProviderConnectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderConnection {
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Maps each in-flight request id to its handle; an id present here blocks a second request with
   * the same id.
   */
  public final HashMap<String, TaskHandle> requests = new HashMap<>();
  public final EventDispatchConsumer responder;
  public final String service;
  public final MainActivity activity;
  /**
   * The connect request waiting on the connect activity; while it is set, a further connect gets
   * BUSY.
   */
  public TaskHandle pendingRequest;
  /**
   * Once set, isCurrent is false for every handle and handleRequest ignores new requests.
   */
  public boolean closed;

  public ProviderConnection(MainActivity activity, EventDispatchConsumer responder, String service) {
    // Unsupported services fail construction with IllegalArgumentException instead of producing an
    // unusable connection.
    if (!ProviderUrlValidator.SUPPORTED_PROVIDERS.contains(service)) {
      throw new IllegalArgumentException("SERVICE");
    }
    this.activity = activity;
    this.responder = responder;
    this.service = service;
  }

  /**
   * Any code outside the known lookup codes and TvCastHelper.ERROR_CODES is reported as
   * "LOOKUP_FAILED".
   */
  public static String sanitizeErrorCode(String errorCode) {
    // Set.of collections throw NullPointerException from contains(null), so a null code is swapped
    // for an empty string before that lookup.
    if (!(Set.of(
                "SERVICE_METADATA_UNAVAILABLE",
                "NO_EXACT_MATCH",
                "NO_FREE_COPY",
                "INVALID_TITLE",
                "INVALID_EPISODE",
                "CHOOSE_EPISODE",
                "DURATION_UNAVAILABLE",
                "PROGRAM_ENDED",
                "UNSUPPORTED_SERIES",
                "UNSUPPORTED_MOVIE",
                "LIVE_ONLY")
            .contains(errorCode == null ? "" : errorCode)
        || TvCastHelper.ERROR_CODES.contains(errorCode))) {
      return "LOOKUP_FAILED";
    }
    return errorCode;
  }

  /**
   * Uses reference comparison, so an old handle whose id was cancelled and reused by a newer
   * request is not current and cannot answer for it.
   */
  public final boolean isCurrent(TaskHandle request) {
      return !closed && !request.cancelled && requests.get(request.tag) == request;
  }

  /**
   * Removing the handle first makes isCurrent false. cancel(true) on the submitted Future also
   * interrupts a task that is already running.
   */
  public final void cancelRequest(String tag) {
      TaskHandle request = requests.remove(tag);
    if (request != null) {
      request.cancelled = true;
      if (request.task != null) {request.task.cancel(true);}
    }
  }

  /**
   * The handle is removed before the message is built. If building or sending throws, the
   * exception is swallowed and that request never gets a reply. ok is true exactly when errorCode
   * is null.
   */
  public final void respond(TaskHandle request, JSONObject value, String errorCode) {
    if (!isCurrent(request)) {
        return;
    }
    requests.remove(request.tag);
    try {
      JSONObject message = new JSONObject().put("id", request.tag).put("ok", errorCode == null);
      if (errorCode == null) {
        message.put("value", value);
      } else {
        message.put("error", errorCode);
      }
      responder.accept(message);
    } catch (Exception ignored) {}
  }

  public final void handleRequest(String reqId, String command, JSONObject plan) throws JSONException {
    // Ids must be 1 to 80 letters, digits or hyphens. Invalid ids, and any request after close,
    // are dropped with no reply.
    if (closed || !reqId.matches("[a-zA-Z0-9-]{1,80}")) {
        return;
    }
    // Cancel is checked before the duplicate test so it can target an in-flight id. It creates no
    // handle and sends no reply.
    if (command.equals("cancel")) {
      cancelRequest(reqId);
      return;
    }
    // A repeated id while the first is in flight is ignored; the first request keeps running.
    if (this.requests.containsKey(reqId)) {
        return;
    }
    TaskHandle request = new TaskHandle(reqId);
    this.requests.put(reqId, request);
    if (command.equals("status")) {
      respond(request, buildStatus(), null);
      return;
    }
    if (command.equals("connect")) {
      if (!this.service.equals("plex")) {
        respond(request, buildStatus(), null);
        return;
      }
      if (this.pendingRequest != null) {
        respond(request, null, "BUSY");
        return;
      }
      // Returns without replying, leaving the handle registered both in requests and in
      // pendingRequest.
      this.pendingRequest = request;
      this.activity.startActivityForResult(
          new Intent(this.activity, ProviderConnectActivity.class)
              .putExtra("service", "plex"),
          9461);
      return;
    }
    if (command.equals("disconnect")) {
      if (!this.service.equals("plex")) {
        respond(request, buildStatus(), null);
        return;
      }
      // The keys are copied because cancelRequest removes entries from the map during the loop.
      // The disconnect request's own id is kept.
      ArrayList<String> tags = new ArrayList<>(this.requests.keySet());
      Iterator<String> iterator = tags.iterator();

      while(iterator.hasNext()) {
        String tag = iterator.next();
        if (!tag.equals(reqId)) {
            cancelRequest(tag);
        }
      }

      androidx.activity.PostedTask onCleared = new androidx.activity.PostedTask(this, 9, request);
      CookieManager cookieManager = CookieManager.getInstance();
      ArrayList<String[]> expiries = new ArrayList<>();
      String[] domains = {"watch.plex.tv", "app.plex.tv", "www.plex.tv", "plex.tv"};

      // Expire every cookie of each Plex origin, on the host and on the parent domains.
      for(int i0 = 0; i0 < 4; ++i0) {
        String host = domains[i0];
        String origin = "https://" + host;
        String cookieStr = cookieManager.getCookie(origin);
        // Web storage for each origin is deleted even when that origin has no cookies.
        WebStorage.getInstance().deleteOrigin(origin);
        if (cookieStr != null) {
          String[] pairs = cookieStr.split(";");

          for(int i1 = 0; i1 < pairs.length; ++i1) {
            String pair = pairs[i1];
            String key = pair.split("=", 2)[0].trim();
            // Names outside this pattern are skipped and never built into a Set-Cookie string. For
            // example, "plex_tv_auth=x; a=1" on watch.plex.tv adds six entries. Each name gets
            // three: host-only, Domain=.plex.tv and Domain=.watch.plex.tv, all with Max-Age=0.
            if (key.matches("[A-Za-z0-9_.-]+")) {
              expiries.add(new String[]{origin, key + "=; Path=/; Max-Age=0; Secure"});
              expiries.add(new String[]{origin, key + "=; Path=/; Max-Age=0; Secure; Domain=.plex.tv"});
              expiries.add(new String[]{origin, key + "=; Path=/; Max-Age=0; Secure; Domain=." + host});
            }
          }
        }
      }

      // With nothing to expire, onCleared runs at once; otherwise it is handed to every cookie
      // callback.
      if (expiries.isEmpty()) {
        onCleared.run();
        return;
      }

      // Shared by all CookieFlushCallbacks; it starts at the number of expiry entries, one per
      // setCookie call.
      AtomicInteger remaining = new AtomicInteger(expiries.size());
      int count = expiries.size();
      for (int j = 0; j < count; ++j) {
        String[] item = expiries.get(j);
        cookieManager.setCookie(item[0], item[1], new CookieFlushCallback(remaining, cookieManager, onCleared, 1));
      }

      return;
    }
    Set supported = Set.of("episodes", "details", "check", "play");
    // Any command not handled above gets UNSUPPORTED, and its handle is removed by respond.
    if (!supported.contains(command)) {
      respond(request, null, "UNSUPPORTED");
      return;
    }

    JSONObject title;
    try {
      // Any failure while normalizing replies INVALID_TITLE. A title without catalogId gets 0.
      title = CatalogUtils.normalizeTitleJson(plan);
      if (!title.has("catalogId")) {
          title.put("catalogId", 0);
      }
    } catch (Exception e) {
      respond(request, null, "INVALID_TITLE");
      return;
    }


    String errorCode;
    if (command.equals("play")) {
      // Only play checks whether casting is unavailable before a task is queued; a non-null reason
      // is sent back as the error.
      errorCode = TvCastHelper.castUnavailableReason(this.activity, this.service, title);
    } else {
      errorCode = null;
    }

    if (errorCode != null) {
      respond(request, null, errorCode);
    } else {
      ProviderConnectionTask task = new ProviderConnectionTask(this, title, command, request);
      // The Future is kept so cancelRequest can interrupt the task.
      request.task = this.executor.submit(task);
    }
  }

  /**
   * connected is true only for plex, when watch.plex.tv holds a non-empty plex_tv_auth cookie.
   * connectionRequired is always false and playerMode is always service-page; connectionOptional
   * is added only for plex.
   */
  public final JSONObject buildStatus() throws JSONException {
    boolean connected = this.service.equals("plex")
        && !HuluResumeUtils.getCookieValue(CookieManager.getInstance().getCookie("https://watch.plex.tv/"), "plex_tv_auth").isEmpty();
    JSONObject result = new JSONObject()
        .put("connected", connected)
        .put("connectionRequired", false)
        .put("playerMode", "service-page");
    if (this.service.equals("plex")) {result.put("connectionOptional", true);}

    return result;
  }
}
