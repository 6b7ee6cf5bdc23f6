/*
 * Packs five unrelated jobs into one Runnable, picked by the constructor through kind. Kind 0
 * evaluates a script in a WebView while a latch is open and a retry check allows it. Kind 1 runs a
 * socket server command and hands back the result or exception through one-element arrays. Kind 2
 * performs a checked fetch for TaskBridge and reports it as a page event. Kind 3 prepares an app
 * launch and a confirmation dialog for a claim. Kind 4 stops network service discovery once, then
 * posts a follow-up. Kinds 0 and 1 share arrays and a CountDownLatch with a thread that waits for
 * the latch before reading them.
 */
package app.playback2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;

import links.DeepLinks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    public final int kind;
    /**
     * The meaning of each generic slot depends on kind; run casts it back, so the slot assignments
     * in each constructor must match the casts in its case.
     */
    public final Object first;
    public final Object second;
    public final Serializable third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public TaskRunner(Handler handler, WebView webView, String script, CountDownLatch latch, BooleanSupplier retry,
               String[] result) {
        // result sits in fourth, latch in fifth and the retry check in sixth.
        kind = 0; first = webView; second = handler; third = script; fourth = result; fifth = latch; sixth = retry;
    }

    public TaskRunner(SocketServer executor, JSONObject[] output, String task, JSONObject args, Exception[] thrown,
               CountDownLatch latch) {
        // thrown sits in sixth and latch in fifth, the reverse of the constructor's argument
        // order.
        kind = 1; first = executor; second = output; third = task; fourth = args; sixth = thrown; fifth = latch;
    }

    public TaskRunner(TaskBridge owner, String url, String method, JSONObject request, Object body, String id) {
        // The method goes to second and the URL to third.
        kind = 2; first = owner; third = url; second = method; fourth = request; fifth = body; sixth = id;
    }

    public TaskRunner(ProviderConnector owner, ClaimRequest request, JSONObject message, String webLink,
               String deepLink, SlotTiming slot) {
        kind = 3; first = owner; second = request; fourth = message; third = webLink; fifth = deepLink; sixth = slot;
    }

    public TaskRunner(LinkedHashMap cleanupLock, boolean[] stopped, NsdManager manager, ServiceDiscoveryListener listener,
               Handler handler, Runnable task) {
        // stopped sits in third and the handler in second.
        kind = 4; first = cleanupLock; third = stopped; fourth = manager; fifth = listener; second = handler;
        sixth = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WebView webView = (WebView) first;
                Handler handler = (Handler) second;
                String script = (String) third;
                String[] result = (String[]) fourth;
                CountDownLatch latch = (CountDownLatch) fifth;
                BooleanSupplier retry = (BooleanSupplier) sixth;
                // A latch already at zero means the waiter is done, so nothing more is evaluated.
                if (latch.getCount() == 0) return;
                // When retry says no, the latch is opened without a result, leaving result[0]
                // unchanged.
                if (!retry.getAsBoolean()) { latch.countDown(); return; }
                // The callback is given the same handler, script, latch, retry check and result
                // array.
                webView.evaluateJavascript(script, new JsonStringCallback(handler, webView, script, latch, retry,
                        result));
                return;
            }
            case 1: {
                SocketServer executor = (SocketServer) first;
                JSONObject[] output = (JSONObject[]) second;
                String task = (String) third;
                JSONObject args = (JSONObject) fourth;
                Exception[] thrown = (Exception[]) sixth;
                CountDownLatch latch = (CountDownLatch) fifth;
                // Exactly one of output[0] or thrown[0] is set, and the latch opens in finally, so
                // the waiter is released even when the command throws.
                try { output[0] = executor.handler.runCommand(task, args); }
                catch (Exception error) { thrown[0] = error; }
                finally { latch.countDown(); }
                return;
            }
            case 2: {
                TaskBridge owner = (TaskBridge) first;
                String url = (String) third;
                String method = (String) second;
                JSONObject request = (JSONObject) fourth;
                Object body = fifth;
                String id = (String) sixth;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Exceeding either timeout ends in the UNREACHABLE reply.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(8000);
                    connection.setUseCaches(false);
                    // Redirects are not followed, so the request cannot move to a host outside the
                    // allowed set; a 3xx status is returned to the page as is.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod(method);
                    JSONObject headers = request.optJSONObject("headers");
                    if (headers != null) for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = headers.get(key);
                        // A page header is skipped without notice if its name is not 1–64 letters,
                        // digits or hyphens, its value is not a string, is over 4096 chars, or
                        // holds CR, LF or NUL, or its lowercased name is forbidden. For example,
                        // "Cookie" becomes "cookie" and is dropped.
                        if (
                                !key.matches("[A-Za-z0-9-]{1,64}") || !(value instanceof String)
                                        || ((String) value).length() > 4096 || ((String) value).matches("(?s).*[\\r\\n\\x00].*")
                                        || TaskBridge.forbiddenHeaders.contains(key.toLowerCase(Locale.ROOT))
                        ) continue;
                        connection.setRequestProperty(key, (String) value);
                    }
                    // The cookie comes only from the WebView cookie store for this URL, since the
                    // page cannot pass one through.
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (cookie != null && !cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
                    // Only a string body is written; an absent body sends no request body.
                    if (body instanceof String) {
                        connection.setDoOutput(true);
                        try (OutputStream output = connection.getOutputStream()) {
                            output.write(((String) body).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Reading the status sends the request and waits for the response.
                    int status = connection.getResponseCode();
                    JSONObject responseHeaders = new JSONObject();
                    for (String name : (Set<String>) TaskBridge.sessionHeaders) {
                        String value = connection.getHeaderField(name);
                        if (value != null) responseHeaders.put(name, value);
                    }
                    // For status 400 or above, the error stream is read; it may be null, and then
                    // text stays empty.
                    InputStream input = status >= 400 ? connection.getErrorStream()
                            : connection.getInputStream();
                    String text = "";
                    if (input != null) try (InputStream stream = input) {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int read;
                        while ((read = stream.read(chunk)) != -1) {
                            // An oversized body is dropped entirely.
                            if (output.size() + read > 8_000_000) { output.reset(); break; }
                            output.write(chunk, 0, read);
                        }
                        text = output.toString("UTF-8");
                    }
                    owner.bridge.dispatchEvent("ourtv-task-fetch", new JSONObject().put("fetch", id)
                            .put("status", status).put("text", text).put("headers", responseHeaders));
                } catch (Exception ignored) {
                    owner.sendFetchError(id, "UNREACHABLE");
                } finally {
                    // Disconnects on every path, including failures before the request is sent.
                    if (connection != null) connection.disconnect();
                }
                return;
            }
            case 3: {
                ProviderConnector owner = (ProviderConnector) first;
                ClaimRequest request = (ClaimRequest) second;
                JSONObject message = (JSONObject) fourth;
                String web = (String) third;
                String deep = (String) fifth;
                SlotTiming slot = (SlotTiming) sixth;
                // The slot index and count are only passed on to the positive button's listener.
                int index = slot.slotIndex, total = slot.slotCount;
                Context context = owner.activity;
                boolean prime = owner.isPrime;
                String name = owner.serviceName, service = owner.service;
                // A claim that is no longer current is dropped without reply.
                if (!owner.isCurrent(request)) return;
                boolean cast = message.optBoolean("cast");
                Intent app = null;
                // Only a link the service's app understands is handed to one of its installed packages.
                if (!cast && (service.equals("peacock")
                        ? PeacockLinks.canonicalUrl(deep) != null || PeacockLinks.extractAssetId(deep) != null
                        : DeepLinks.isAppLink(service, deep))) {
                    // The first listed package that resolves an activity is chosen.
                    for (String pkg : owner.getPackageNames()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deep)).setPackage(pkg);
                        if (intent.resolveActivity(context.getPackageManager()) != null) { app = intent; break; }
                    }
                }
                // Without a resolvable app a non-cast claim fails, but a cast continues with app
                // still null.
                if (app == null && !cast) { owner.reply(request, null, "APP_NOT_INSTALLED"); return; }
                if (cast) {
                    // The cast URL is the deep link when the owner's isPrime flag is set, and the
                    // web link otherwise.
                    request.castUrl = prime ? deep : web;
                    request.castName = message.optString("name");
                    request.slotEnd = message.optLong("slotEnd");
                }
                // A message without slotStart is not tied to a guide slot, so the app launches at
                // once with position -1.
                if (!message.has("slotStart")) { owner.launchApp(request, app, -1L); return; }
                // Every service except the one named in this check must be connected before
                // joining a slot.
                if (!owner.isConnected() && !service.equals("disney")) {
                    owner.reply(request, null, "NOT_CONNECTED");
                    return;
                }
                // This check runs after the connection check, so a disconnected service is
                // reported as NOT_CONNECTED even if its program has ended.
                if (!ConnectBridge.isInSlot(message, System.currentTimeMillis())) {
                    owner.reply(request, null, "PROGRAM_ENDED");
                    return;
                }
                // The dialog is kept on the request. Cancel and dismissal both go to the owner
                // with code 1, and Join passes the slot index, count, app and web link on for the
                // launch.
                request.dialog = new AlertDialog.Builder(context)
                        .setTitle("Join at the guide time?")
                        .setMessage(cast ? "Guidecast will " + (prime ? "send this title to your TV "
                                        + "at the guide time" : "update this title's " + name
                                        + " resume point, then send it to your TV") + ". Choose the same "
                                        + name + " profile in the TV's app."
                                : "Guidecast will update this title's " + name + " resume point for the profile "
                                        + "selected in its connection page, then open its official app. Choose "
                                        + "that same profile there." + (prime ? " Tap Continue watching in Prime Video."
                                : service.equals("peacock") || service.equals("appletv") ? " Tap Resume in " + name + "." : ""))
                        .setNegativeButton("Cancel", new CancelOnClickListener(owner, 1, request))
                        .setOnCancelListener(new DialogCancelListener(owner, 1, request))
                        .setPositiveButton("Join channel", new DisneyLaunchClickListener(
                                index, total, app, request, owner, web, message, cast)).show();
                return;
            }
            default: {
                LinkedHashMap cleanupLock = (LinkedHashMap) first;
                boolean[] stopped = (boolean[]) third;
                NsdManager manager = (NsdManager) fourth;
                ServiceDiscoveryListener listener = (ServiceDiscoveryListener) fifth;
                Handler handler = (Handler) second;
                Runnable task = (Runnable) sixth;
                // Only the first caller stops discovery and posts the follow-up task.
                synchronized (cleanupLock) {
                    // Only element 1 of stopped serves as the flag here, checked and set under the
                    // lock so that concurrent callers cannot both pass.
                    if (stopped[1]) return;
                    stopped[1] = true;
                }
                // A failure to stop discovery, such as an unregistered listener, is ignored so the
                // follow-up is still posted.
                try { manager.stopServiceDiscovery(listener); } catch (Exception ignored) {}
                // The follow-up is posted outside the lock, after the stop attempt.
                handler.post(task);
            }
        }
    }
}
