/*
 * Serves JSON requests for one streaming service and tracks each one by its id as a ClaimRequest
 * in requests until it is answered or cancelled. status answers at once and connect starts
 * ProviderConnectActivity. disconnect cancels the other requests and wipes the service's cookies
 * and web storage. Title operations run on a single-thread worker, and cast results come back to
 * the UI thread through ProviderConnectorTask. reply sends through replyChannel only while a claim
 * is still current, so late results for cancelled, answered or closed work are dropped.
 */
package app.playback2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.media.StaticHelpers;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.normerel.app.MainActivity;
import com.normerel.app.ProviderConnectActivity;

import util.TextHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.catalog.CatalogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderConnector {
  public final MainActivity activity;
  public final String service;

  public final EventDispatchConsumer replyChannel;

  /**
   * A single thread, so title tasks run one at a time in the order they are submitted.
   */
  public final ExecutorService worker = Executors.newSingleThreadExecutor();

  /**
   * Pending requests by id; isCurrent checks an entry here by identity to decide whether a result
   * may still be sent.
   */
  public final HashMap<String, ClaimRequest> requests = new HashMap<>();

  /**
   * When a cancelled claim is the one held here, cancelRequest clears this field and finishes the
   * activity started with request code 9457.
   */
  public ClaimRequest activeRequest;

  /**
   * Holds the single outstanding connect request; while it is set, any further connect request
   * gets BUSY.
   */
  public ClaimRequest connectRequest;

  public final int activityRequestCode;

  public final boolean isPrime;

  public final String serviceName;

  /**
   * Once set, handleRequest ignores all input and isCurrent is false for every claim, so reply
   * sends nothing.
   */
  public volatile boolean closed;

  public ProviderConnector(
      MainActivity activity, EventDispatchConsumer replyChannel, String service) {
    this.activity = activity;
    this.replyChannel = replyChannel;
    this.service = service;
    this.isPrime = service.equals("prime");
    this.serviceName =
        switch (service) {
          case "prime" -> "Prime Video";
          case "appletv" -> "Apple TV";
          case "hbomax" -> "HBO Max";
          case "peacock" -> "Peacock";
          case "crunchyroll" -> "Crunchyroll";
          case "disney" -> "Disney+";
          default -> throw new IllegalArgumentException("SERVICE");
        };
    // Unknown services already threw above, so only disney reaches the default here.
    this.activityRequestCode =
        switch (service) {
          case "prime" -> 9451;
          case "appletv" -> 9454;
          case "hbomax" -> 9452;
          case "peacock" -> 9453;
          case "crunchyroll" -> 9455;
          default -> 9456;
        };
  }

  public void handleRequest(String requestId, String op, JSONObject request)
      throws JSONException {
    // Ids that are not 1 to 80 letters, digits or hyphens are dropped without any reply.
    if (closed || !requestId.matches("[a-zA-Z0-9-]{1,80}")) {
      return;
    }
    // Cancel is handled before the duplicate check because it targets an existing id and must not
    // create a claim.
    if (op.equals("cancel")) {
      cancelRequest(requestId);
      return;
    }
    // A repeated id is ignored while its first request is pending; once reply or cancel removes
    // it, the id can be used again.
    if (requests.containsKey(requestId)) {
      return;
    }
    var claim = new ClaimRequest(requestId);
    requests.put(requestId, claim);
    if (op.equals("status")) {
      reply(claim, status(), null);
    } else if (op.equals("connect")) {
      if (connectRequest != null) {
        reply(claim, null, "BUSY");
      } else {
        connectRequest = claim;
        activity.startActivityForResult(
            new Intent(activity, ProviderConnectActivity.class).putExtra("service", service),
            activityRequestCode);
      }
    } else if (op.equals("disconnect")) {
      // The keys are copied because cancelRequest removes entries from requests; removing while
      // iterating the live key set would throw ConcurrentModificationException.
      new ArrayList<>(requests.keySet()).forEach(other -> {
        if (!other.equals(requestId)) {
          cancelRequest(other);
        }
      });
      // finish runs directly when there is nothing to expire; otherwise it is handed to every
      // cookie callback.
      Runnable finish = new ClaimReplyTask(this, claim, 0);
      var sessionOrigins =
          switch (service) {
            case "prime" ->
                new String[] {
                  "www.amazon.com", "amazon.com", "www.primevideo.com", "primevideo.com", "app.primevideo.com"
                };
            case "hbomax" ->
                new String[] {
                  "play.hbomax.com",
                  "hbomax.com",
                  "play.max.com",
                  "max.com",
                  "default.any-any.prd.api.hbomax.com",
                  "default.any-amer.prd.api.hbomax.com",
                  "busy.prd.api.hbomax.com"
                };
            case "peacock" ->
                new String[] {"www.peacocktv.com", "peacocktv.com", "ovp.peacocktv.com"};
            case "crunchyroll" ->
                new String[] {"www.crunchyroll.com", "crunchyroll.com", "sso.crunchyroll.com"};
            case "disney" -> new String[] {"www.disneyplus.com", "disneyplus.com"};
            default -> new String[] {"tv.apple.com", "apple.com", "idmsa.apple.com", "id.apple.com"};
          };
      var cookieManager = CookieManager.getInstance();
      var expiring = new ArrayList<String[]>();
      // isConnected reads Peacock's flag and Disney's preferences, so status reports disconnected
      // after they are cleared here.
      if (service.equals("peacock")) PeacockLinks.setConnected(activity, false);
      if (service.equals("disney"))
        activity
            .getSharedPreferences("disney-connection", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply();
      for (var host : sessionOrigins) {
        var origin = "https://" + host;
        // Cookies are read before deleteOrigin, and web storage is deleted even for origins that
        // have no cookies.
        var rawCookies = cookieManager.getCookie(origin);
        WebStorage.getInstance().deleteOrigin(origin);
        if (rawCookies == null) continue;
        for (var rawCookie : rawCookies.split(";")) {
          var name = rawCookie.split("=", 2)[0].trim();
          // Only plain names are kept, so no other part of the cookie text ends up in the expiry
          // string.
          if (!name.matches("[A-Za-z0-9_.-]+")) continue;
          expiring.add(
              new String[] {
                origin,
                name + "=; Path=/; Max-Age=0; Secure"
              });
          // Also expire the cookie on every parent domain that still belongs to the service.
          for (var domain = host;
              ProviderConnectActivity.hasServiceSession(
                  service, "https", domain, -1);
              domain = domain.substring(domain.indexOf('.') + 1)) {
            // For host play.hbomax.com the walk tries play.hbomax.com, then hbomax.com, then com,
            // and it stops at the first domain that hasServiceSession rejects.
            expiring.add(
                new String[] {
                  origin,
                  name + "=; Path=/; Max-Age=0; Secure; Domain=." + domain
                });
            // Without this break a domain with no dot would never shrink, because indexOf returns
            // -1 and substring(0) returns the same string; the loop would run forever whenever
            // hasServiceSession accepts it.
            if (domain.indexOf('.') < 0) break;
          }
        }
      }
      // With no cookies to expire, the reply is sent at once.
      if (expiring.isEmpty()) {
        finish.run();
        return;
      }
      // The counter starts at the number of expiries and is shared, together with finish, by every
      // callback.
      var remaining = new AtomicInteger(expiring.size());
      for (var cookie : expiring) {
        cookieManager.setCookie(
            cookie[0],
            cookie[1],
            new CookieFlushCallback(remaining, cookieManager, finish, 0));
      }
    } else if (op.equals("play")
        || op.equals("episodes")
        || op.equals("check")
        || op.equals("details")) {
      JSONObject title;
      try {
        title = CatalogUtils.normalizeTitleJson(request);
      } catch (Exception ignored) {
        // A title that fails normalization gets INVALID_TITLE and no task.
        reply(claim, null, "INVALID_TITLE");
        return;
      }
      // Only play checks cast availability first; episodes, check and details go straight to the
      // worker.
      var unavailable =
          op.equals("play") ? TvCastHelper.castUnavailableReason(activity, service, title) : null;
      if (unavailable != null) {
        reply(claim, null, unavailable);
      } else {
        // The future is kept so that cancelRequest can interrupt the task.
        claim.task = worker.submit(new ProviderConnectorTask(this, title, claim, op));
      }
    } else {
      reply(claim, null, "UNSUPPORTED");
    }
  }

  public boolean isCurrent(ClaimRequest claim) {
    // The identity check fails once the claim has been removed or once its id maps to another
    // claim.
    return !closed && !claim.cancelled && requests.get(claim.id) == claim;
  }

  /**
   * An unknown id does nothing. Otherwise the claim is removed and marked cancelled so any later
   * result fails isCurrent, its task is interrupted and its dialog is dismissed.
   */
  public void cancelRequest(String id) {
    var claim = requests.remove(id);
    if (claim == null) return;
    claim.cancelled = true;
    if (activeRequest == claim) {
      activeRequest = null;
      activity.finishActivity(9457);
    }
    if (claim.task != null) claim.task.cancel(true);
    if (claim.dialog != null) claim.dialog.dismiss();
  }

  /**
   * Blocking cast call. Its value, or the exception message as the error, is handed to ProviderConnectorTask
   * on the UI thread.
   */
  public void fetchAndDeliver(ClaimRequest claim, long pendingResume) {
    JSONObject value = null;
    String error = null;
    try {
      value = TvCastHelper.castAndOpen(
          activity,
          service,
          claim.castName,
          claim.castUrl,
          pendingResume,
          claim.slotEnd);
    } catch (Exception ex) {
      error = ex.getMessage();
    }
    activity.runOnUiThread(new ProviderConnectorTask(this, claim, value, error));
  }

  /**
   * Maps the service to a case number and then checks that service's stored state; appletv takes
   * the default case, which needs a non-empty media-user-token cookie.
   */
  public boolean isConnected() {
    int installedFlag = -1;
    switch (service) {
      case "disney":
        installedFlag = 0;
        break;
      case "hbomax":
        installedFlag = 1;
        break;
      case "peacock":
        installedFlag = 2;
        break;
      case "crunchyroll":
        installedFlag = 3;
        break;
      case "prime":
        installedFlag = 4;
        break;
      default:
        break;
    }
    switch (installedFlag) {
      case 0:
        return activity.getSharedPreferences("disney-connection", Context.MODE_PRIVATE)
            .getBoolean("connected", false);
      case 1:
        return WatchSessionUtils.hasSessionCookies(WatchSessionUtils.getCookies());
      case 2:
        return activity.getSharedPreferences("peacock-resume", Context.MODE_PRIVATE)
            .getBoolean("connected", false);
      case 3:
        {
          // If reading the cookie throws, cookies stays null and is still passed to
          // getCookieValue.
          String cookies = null;
          try {
            cookies = CookieManager.getInstance().getCookie("https://www.crunchyroll.com/");
          } catch (Exception ignored) {
          }
          return !HuluResumeUtils.getCookieValue(cookies, "etp_rt").isEmpty();
        }
      case 4:
        return AmazonLinks.hasSessionCookies(AmazonLinks.getAmazonCookies());
      default:
        return !HuluResumeUtils.getCookieValue(
                    AppleTvPlayback.readCookies(), "media-user-token")
                .isEmpty();
    }
  }

  public void reply(ClaimRequest request, JSONObject value, String error) {
    // The claim is removed before sending, so at most one reply goes out per claim, even when
    // building or sending it fails and the exception is swallowed.
    if (!isCurrent(request)) return;
    requests.remove(request.id);
    try {
      var response = new JSONObject().put("id", request.id).put("ok", error == null);
      if (error == null) {
        response.put("value", value);
      } else {
        response.put("error", error);
      }
      replyChannel.accept(response);
    } catch (Exception ignored) {
    }
  }

  /**
   * appInstalled is true when any listed package is installed and enabled. lastAttempt is the file
   * that writeResumeStatus saves, and it is left out when that file is missing or does not parse.
   */
  public JSONObject status() throws JSONException {
    boolean connected = isConnected();
    boolean installed = false;
    for (var name : getPackageNames()) {
      try {
        if (activity.getPackageManager().getApplicationInfo(name, 0).enabled) {
          installed = true;
          break;
        }
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    var result =
        new JSONObject().put("connected", connected).put("appInstalled", installed);
    if (service.equals("disney")) {
      result.put("connectionOnJoin", true);
    }
    try (var stream = activity.openFileInput(service + "-resume-status.json")) {
      result.put(
          "lastAttempt",
          new JSONObject(new String(TextHelpers.readBytes(stream, 4096), StandardCharsets.UTF_8)));
    } catch (Exception ignored) {
    }
    return result;
  }

  public String[] getPackageNames() {
    switch (service) {
      case "crunchyroll":
        return new String[] {"com.crunchyroll.crunchyroid"};
      case "disney":
        return new String[] {"com.disney.disneyplus"};
      case "hbomax":
        return new String[] {
          "com.wbd.stream", "com.hbo.hbonow"
        };
      case "peacock":
        return new String[] {"com.peacocktv.peacockandroid"};
      case "prime":
        return new String[] {
          "com.amazon.avod.thirdpartyclient",
          "com.amazon.amazonvideo.livingroom",
          "com.amazon.firebat"
        };
      default:
        return new String[] {
          "com.apple.atve.androidtv.appletv",
          "com.apple.atve.sony.appletv"
        };
    }
  }

  /**
   * A negative pendingResume means there is no resume target: resumeAccepted is false and
   * targetSeconds is omitted. If startActivity fails, the reply is APP_NOT_INSTALLED.
   */
  public void launchApp(ClaimRequest request, Intent launch, long pendingResume) {
    String host = this.service;
    if (!isCurrent(request)) return;
    JSONObject opened;
    try {
      activity.startActivity(launch);
      opened = new JSONObject()
          .put("opened", true)
          .put("resumeAccepted", pendingResume >= 0)
          .put("tapResume", StaticHelpers.tapResumeServices().contains(host));
    } catch (Exception ex) {
      reply(request, null, "APP_NOT_INSTALLED");
      return;
    }
    // Prime labels the action Continue watching; every other service uses Resume.
    String resumeAction = isPrime ? "Continue watching" : "Resume";
    try {
      JSONObject value = opened.put("resumeAction", resumeAction);
      if (pendingResume >= 0) {
        value.put("targetSeconds", pendingResume)
            .put("tapResume", StaticHelpers.tapResumeServices().contains(host))
            .put("resumeAction", isPrime ? "Continue watching" : "Resume");
      }
      reply(request, value, null);
      return;
    } catch (Exception ex) {
    }
    // Reached only when adding fields to the reply object throws.
    reply(request, null, "APP_NOT_INSTALLED");
  }

  /**
   * Overwrites the previous status file; http is always written as 0.
   * Write failures are ignored.
   */
  public void writeResumeStatus(long pendingResume, String outcome) {
    // status reads this same per-service file back as lastAttempt.
    try (FileOutputStream out = activity.openFileOutput(service + "-resume-status.json", Context.MODE_PRIVATE)) {
      out.write(new JSONObject()
          .put("at", System.currentTimeMillis())
          .put("outcome", outcome)
          .put("http", 0)
          .put("targetSeconds", pendingResume)
          .toString().getBytes(StandardCharsets.UTF_8));
    } catch (Exception ignored) {
    }
  }

  /**
   * Codes in the fixed set or in TvCastHelper.ERROR_CODES pass through; any other non-null string
   * becomes LOOKUP_FAILED.
   */
  public static String validateErrorCode(String s) {
    if (s != null
        && Set.of(
                "SERVICE_METADATA_UNAVAILABLE",
                "NO_EXACT_MATCH",
                "INVALID_TITLE",
                "INVALID_EPISODE",
                "CHOOSE_EPISODE",
                "DURATION_UNAVAILABLE",
                "PROGRAM_ENDED",
                "NOT_CONNECTED",
                "NOT_ENTITLED",
                "CANCELED")
            .contains(s)) {
      return s;
    }
    return TvCastHelper.ERROR_CODES.contains(s) ? s : "LOOKUP_FAILED";
  }
}
