/*
 * Runs one UI-thread result whose kind picks the branch, with owner, first and second holding that
 * kind's objects, cast inside the case. Each branch first checks that the receiver is still live
 * or current: an unfinished activity with the same WebView, the connection's current request, a
 * live activity, a true cancel condition or an unset stop flag. Otherwise the result is dropped.
 * Any kind without its own case falls through to the TV-list branch.
 */
package app.playback;

import android.app.Activity;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import app.playback2.CancelCondition;
import app.playback2.CatalogLookup;
import app.playback2.EventDispatchConsumer;
import app.playback2.HandoffChromeClient;
import app.playback2.ProviderConnection;
import app.playback2.StreamLauncher;
import app.playback2.TaskHandle;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * A result handed to the UI thread. Kind 1 answers the Disney+ page's permission request, 4 fails
 * a free-service lookup, 5 passes a catalog discovery report to the page, 6 fails a Netflix lookup,
 * 7 reports a catalog page lookup, and 8 hands the TVs found so far to the TV list.
 */
public final class DelayedTask implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public DelayedTask(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                HandoffChromeClient client = (HandoffChromeClient) this.owner;
                WebView webView = (WebView) this.first;
                PermissionRequest request = (PermissionRequest) this.second;
                Uri origin = request.getOrigin();
                // Only protected media, only for the live handoff page on disneyplus.com.
                if (!client.activity.isFinishing() && client.activity.webView == webView && origin.getUserInfo() == null
                        && "https".equals(origin.getScheme()) && "www.disneyplus.com".equals(origin.getHost())
                        && Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                    // Only the protected media resource is granted, even when the same request
                    // asked for more. A stale WebView, an origin with user info or without https,
                    // or a request lacking that resource is denied outright.
                    request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                } else {
                    request.deny();
                }
                return;
            }
            case 4: {
                ProviderConnection host = (ProviderConnection) this.owner;
                TaskHandle request = (TaskHandle) this.first;
                // A result for a request that is no longer the connection's current one is dropped
                // with no reply.
                if (host.isCurrent(request)) {
                    host.respond(request, null, ProviderConnection.sanitizeErrorCode((String) this.second));
                }
                return;
            }
            case 5: {
                Activity activity = (Activity) this.owner;
                // A destroyed activity gets nothing, so the consumer never runs against a
                // torn-down page.
                if (!activity.isDestroyed()) {
                    ((EventDispatchConsumer) this.first).accept(this.second);
                }
                return;
            }
            case 6: {
                // Only an IllegalArgumentException passes its message on as the error code, such
                // as CANCELED. Any other exception becomes LOOKUP_FAILED, so its text is never
                // sent.
                Exception error = (Exception) this.second;
                ((StreamLauncher) this.owner).completeRequest((String) this.first,
                        error instanceof IllegalArgumentException ? error.getMessage() : "LOOKUP_FAILED", null);
                return;
            }
            case 7: {
                EventDispatchConsumer lookupService = CatalogLookup.lookupService;
                // Nothing is sent when no lookup service is installed or the owner's cancel
                // condition returns false.
                if (lookupService == null || !((CancelCondition) this.owner).getAsBoolean()) {
                    return;
                }
                try {
                    // A JSON failure or an exception from the consumer is swallowed, so the task
                    // always ends quietly.
                    lookupService.accept(new JSONObject().put("catalogDiscovery",
                            new JSONObject().put("service", this.first).put("country", "US").put("record", this.second)));
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                // The search has ended once the shared flag is set; later snapshots are dropped.
                if (!((boolean[]) this.owner)[1]) {
                    ((Consumer) this.first).accept((List) this.second);
                }
            }
        }
    }
}
