/*
 * Runs one of several small jobs chosen by kind, reading owner and the three untyped arguments
 * back as the types that case expects, so each constructor call must pass them in the order and
 * types its kind needs. Cases 0 and 4 do blocking network work and report back through the
 * callback or UI-thread posts, while cases 1, 2, 5, 10 and 12 build or change views and dialogs.
 * Case 0 can post a kind 12 task to the activity's UI thread to offer pairing again, and case 2
 * hands the wait for the TV's approval to the manager's executor. Cases 3, 6 and 9 open another
 * app or player for a guide slot and answer a pending request with a result or an error code.
 */
package app.playback2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.support.v4.media.session.s_2;

import app.catalog.lookup.ObjectWrapper;

import com.normerel.app.MainActivity;
import com.normerel.app.WebPlayerActivity;

import events.StatusEvent;
import events.StatusSource;
import listeners.StatusDispatcher;
import account.Profile;
import tasks.BlockAllocator;
import app.cast2.CastHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Every field is final and set once in a constructor. run() casts owner, first, second and third
 * according to kind, so arguments that do not match their kind fail with ClassCastException only
 * when run() reaches that cast.
 */
public final class DispatchTask implements Runnable {

    /** Selects which task {@link #run()} performs. */
    public final int kind;

    /**
     * The object the task acts on, such as a session manager, connection, client or bridge; its
     * type depends on kind.
     */
    public final Object owner;

    /**
     * First argument, cast per kind; for the TV command it is the action name, for case 12 the TV
     * host.
     */
    public final Object first;

    /**
     * Second argument, cast per kind; often the JSON parameters or the value being delivered.
     */
    public final Object second;

    /**
     * Third argument, cast per kind; often the callback, request id or future that receives the
     * outcome.
     */
    public final Object third;

    /**
     * General constructor usable for any kind; values are stored as given and nothing is checked
     * until run().
     */
    public DispatchTask(Object owner, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a kind 1 result delivery. The argument order differs from the field order: error is
     * stored in first and value in second, which is how case 1 reads them back.
     */
    public DispatchTask(CastSessionManager castSessionManager, JSONObject value, String error, ResultCallback resultCallback) {
        this.kind = 1;
        this.owner = castSessionManager;
        this.second = value;
        this.first = error;
        this.third = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case ends in a return, so no case falls into the next; case 3 returns from every
        // branch of its try and from its catch.
        switch (this.kind) {
            case 0: {
                // Sends a player command to the paired TV and reports the reply.
                CastSessionManager manager = (CastSessionManager) this.owner;
                String action = (String) this.first;
                JSONObject params = (JSONObject) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                SharedPreferences prefs = manager.prefs;
                JSONObject request;
                try {
                    // Without a stored host and pin nothing is sent: the PAIRING_REQUIRED thrown
                    // here goes to the catch below and reaches the callback as an error code.
                    if (manager.host.isEmpty() || manager.pin.isEmpty()) {
                        throw new IllegalArgumentException("PAIRING_REQUIRED");
                    }
                    if (action.equals("load") || action.equals("play")) {
                        // Only load and play try to wake the receiver at the stored host first;
                        // every other command skips this step.
                        CastSessionManager.wakeReceiver(manager.host);
                    }
                    // Every request carries the current receiver session id, which each successful
                    // reply below may replace.
                    request = CastSessionManager.newRequest(action).put("sessionId", manager.receiverId);
                    // Actions not matched below, such as status, stop, attach and play, send just
                    // the action name and session id.
                    if (action.equals("load")) {
                        // Media for load goes through CastCommands.sanitizeMedia and is nested
                        // under the request key.
                        request.put("request", CastCommands.sanitizeMedia(params));
                    } else if (action.equals("seek")) {
                        // A missing numeric parameter is sent as -1 rather than left out, e.g. a
                        // seek without positionMs sends positionMs -1; volume, speed and scale
                        // behave the same way.
                        request.put("positionMs", params.optLong("positionMs", -1L));
                    } else if (action.equals("volume")) {
                        request.put("volume", params.optDouble("volume", -1.0));
                    } else if (action.equals("track")) {
                        // Absent track keys are sent as empty strings, since optString without a
                        // default returns an empty string.
                        request.put("trackType", params.optString("trackType")).put("trackId", params.optString("trackId"));
                    } else if (action.equals("speed")) {
                        request.put("speed", params.optDouble("speed", -1.0));
                    } else if (action.equals("captions")) {
                        // An absent background flag is sent as false.
                        request.put("scale", params.optDouble("scale", -1.0))
                                .put("background", params.optBoolean("background"));
                    }
                } catch (Exception e) {
                    // Errors while building the request, missing pairing included, are reported
                    // before any network call and end the task.
                    manager.dispatchOnUi(callback, null, CastSessionManager.errorCode(e));
                    return;
                }
                JSONObject response;
                try {
                    // The request is passed through withVersion and sent over TLS using the stored
                    // host and pin.
                    response = CastHelper.sendTlsRequest(manager.host, manager.pin, CastSessionManager.withVersion(request));
                } catch (Exception e) {
                    try {
                        // Only status polls get a single retry.
                        if (!action.equals("status")) {
                            throw e;
                        }
                        // A status poll waits 300 ms and then sends a freshly built status
                        // request; if that retry fails too, its exception, not the first one,
                        // decides the error code.
                        Thread.sleep(300L);
                        response = CastHelper.sendTlsRequest(manager.host, manager.pin,
                                CastSessionManager.withVersion(CastSessionManager.newRequest("status").put("sessionId", manager.receiverId)));
                    } catch (Exception e2) {
                        manager.dispatchOnUi(callback, null, CastSessionManager.errorCode(e2));
                        // The TV whose pin is held no longer serves this phone: a command offers to
                        // pair again. A status poll does not, as it gets this answer while a first
                        // pairing waits for the TV's viewer.
                        if (!action.equals("status") && "PAIRING_REQUIRED".equals(e2.getMessage())) {
                            // Built as kind 12 with the host as first and the original callback as
                            // third, and posted to the UI thread because that case builds a
                            // dialog.
                            manager.activity.runOnUiThread(new DispatchTask(manager, manager.host, null, callback, 12));
                        }
                        return;
                    }
                }
                try {
                    // A reply without sessionId keeps the current receiver id.
                    manager.receiverId = response.optString("sessionId", manager.receiverId);
                    // The "active" preference turns on after load or attach. It turns off after
                    // stop, or after a status reply whose state is in StaticHelpers.finishedStates().
                    // Every other reply leaves it unchanged.
                    if (action.equals("load") || action.equals("attach")) {
                        prefs.edit().putBoolean("active", true).apply();
                    }
                    boolean stopped = action.equals("stop");
                    if (!stopped) {
                        if (action.equals("status")
                                && android.support.v4.media.StaticHelpers.finishedStates().contains(response.optString("state"))) {
                            prefs.edit().putBoolean("active", false).apply();
                        }
                    } else {
                        prefs.edit().putBoolean("active", false).apply();
                    }
                    // The reply reaches the callback only after the preference update, so a reader
                    // of active at that point sees the new value.
                    manager.dispatchOnUi(callback, response, null);
                } catch (Exception e) {
                    // A failure while handling the reply is reported as an error code instead of
                    // the reply.
                    manager.dispatchOnUi(callback, null, CastSessionManager.errorCode(e));
                }
                return;
            }
            case 1: {
                CastSessionManager manager = (CastSessionManager) this.owner;
                JSONObject value = (JSONObject) this.second;
                String error = (String) this.first;
                ResultCallback callback = (ResultCallback) this.third;
                // Once the manager is closed the result is dropped: the callback does not run and
                // any open dialog is left as is.
                if (!manager.closed) {
                    Dialog dialog = manager.dialog;
                    // A dialog still showing on the manager is dismissed and cleared before
                    // delivery, so the result does not arrive under a stale prompt.
                    if (dialog != null) {
                        dialog.dismiss();
                        manager.dialog = null;
                    }
                    if (value != null && error == null) {
                        // Only a successful value gains a deviceName taken from the manager's
                        // current name; if adding it throws, the value is delivered without it.
                        try {
                            value.put("deviceName", HelperUtils.sanitizeName(manager.currentName()));
                        } catch (Exception ignored) {
                        }
                    }
                    // The callback receives the error first and the value second.
                    callback.onResult(error, value);
                }
                return;
            }
            case 2: {
                CastSessionManager manager = (CastSessionManager) this.owner;
                String code = (String) this.first;
                AtomicBoolean approved = (AtomicBoolean) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                // Cancel and back both route to kind 0 listeners on the manager. The positive
                // button gets no click listener here; the show listener set next receives the
                // shared approved flag and the code.
                manager.dialog = new AlertDialog.Builder(manager.activity).setTitle("Compare the TV pairing code").setMessage("Compare this code on BOTH screens:\n\n" + code + "\n\nApprove on the TV and tap Codes match here only when they match.").setNegativeButton("Cancel", new DialogActionListener(0, manager)).setOnCancelListener(new CancelListener(0, manager)).setPositiveButton("Codes match", null).create();
                // Set before show() so it fires for this showing.
                manager.dialog.setOnShowListener(new DialogShowListener(manager, approved, code));
                manager.dialog.show();
                // The background task gets the same approved flag and callback as the dialog's
                // show listener, so the flag is the link between the user's tap and the work on
                // the executor.
                manager.executor.execute(new BlockAllocator(manager, callback, approved, 2));
                return;
            }
            case 3: {
                ProviderConnection providerConnection = (ProviderConnection) this.owner;
                TaskHandle taskHandle = (TaskHandle) this.first;
                JSONObject params = (JSONObject) this.second;
                SlotTiming slotTiming = (SlotTiming) this.third;
                String link = slotTiming.contentId;
                // A request that is no longer current on this connection is dropped with no
                // response.
                if (!providerConnection.isCurrent(taskHandle)) {
                    return;
                }
                Activity activity = providerConnection.activity;
                String service = providerConnection.service;
                try {
                    // Later steps read the params as adjusted by this slot's timing, not the raw
                    // params.
                    JSONObject applyOffsets = slotTiming.applyOffsets(params);
                    boolean has = applyOffsets.has("slotStart");
                    // With a slot start present, a time outside the slot answers PROGRAM_ENDED
                    // before anything opens.
                    if (has && !ConnectBridge.isInSlot(applyOffsets, System.currentTimeMillis())) {
                        providerConnection.respond(taskHandle, null, "PROGRAM_ENDED");
                        return;
                    }
                    // The link must pass the provider URL check for this service, otherwise
                    // NO_EXACT_MATCH.
                    if (!ProviderUrlValidator.isValidProviderUrl(service, link)) {
                        providerConnection.respond(taskHandle, null, "NO_EXACT_MATCH");
                        return;
                    }
                    // The offset into the slot comes from resumeSeconds at the current time with 0
                    // as the last argument; a negative result is also treated as the program
                    // having ended. Without a slot start the offset is 0.
                    long offsetWithin = has ? com.google.android.gms.internal.cast.GuideSlotUtils.resumeSeconds(applyOffsets.optLong("slotStart"), applyOffsets.optLong("slotEnd"), System.currentTimeMillis(), 0L) : 0L;
                    if (has && offsetWithin < 0) {
                        providerConnection.respond(taskHandle, null, "PROGRAM_ENDED");
                        return;
                    } else if (applyOffsets.optBoolean("cast")) {
                        ExecutorService executorService = providerConnection.executor;
                        DeferredTask pointerProfile = new DeferredTask(providerConnection, applyOffsets, slotTiming, offsetWithin, taskHandle);
                        taskHandle.task = executorService.submit(pointerProfile);
                        return;
                    } else {
                        long optLong = applyOffsets.optLong("slotStart");
                        int optInt = applyOffsets.optInt("minutes");
                        // Otherwise the service page opens in WebPlayerActivity with the slot
                        // bounds, length in minutes, part index and count, name, and storyStart,
                        // which is -1 when absent.
                        Intent putExtra = new Intent(activity, WebPlayerActivity.class).putExtra("service", service).putExtra("link", link).putExtra("slotStart", optLong).putExtra("minutes", optInt).putExtra("slotEnd", applyOffsets.optLong("slotEnd")).putExtra("part", slotTiming.slotIndex).putExtra("parts", slotTiming.slotCount).putExtra("name", applyOffsets.optString("name")).putExtra("storyStart", applyOffsets.optDouble("storyStart", -1.0));
                        activity.startActivity(putExtra);
                        // The offset is computed again after the activity is started, so
                        // targetSeconds reflects that later moment rather than the earlier check.
                        long offsetWithin2 = has ? com.google.android.gms.internal.cast.GuideSlotUtils.resumeSeconds(applyOffsets.optLong("slotStart"), applyOffsets.optLong("slotEnd"), System.currentTimeMillis(), 0L) : 0L;
                        // The reply states that the page opened, that no resume was accepted, and
                        // whether a position was asked for; targetSeconds is added only when there
                        // is a slot.
                        JSONObject positionRequested = new JSONObject().put("opened", true).put("resumeAccepted", false).put("playerMode", "service-page").put("positionRequested", has);
                        if (has) {
                            positionRequested.put("targetSeconds", offsetWithin2);
                        }
                        providerConnection.respond(taskHandle, positionRequested, null);
                        return;
                    }
                } catch (Exception ignored) {
                    // Any exception in this path, JSON errors included, is answered as
                    // LOOKUP_FAILED.
                    providerConnection.respond(taskHandle, null, "LOOKUP_FAILED");
                    return;
                }
            }
            case 4: {
                // Signs in with the Google ID token and posts the account tokens on the UI thread.
                s_2 session = (s_2) this.owner;
                String requestId = (String) this.first;
                String apiKey = (String) this.second;
                String idToken = (String) this.third;
                ObjectWrapper objectWrapper = (ObjectWrapper) session.j;
                // The activity is reached through two wrappers and is used only to post the
                // outcome to the UI thread.
                Activity activity = (MainActivity) ((EventDispatchConsumer) objectWrapper.target).target;
                try {
                    // One POST to the public Identity Toolkit signInWithIdp endpoint exchanges the
                    // Google ID token for account tokens.
                    HttpURLConnection connection = (HttpURLConnection) URI.create("https://identitytoolkit.googleapis.com/v1/accounts:signInWithIdp?key=".concat(apiKey)).toURL().openConnection();
                    JSONObject response;
                    try {
                        // Connecting may take 10 s and reading 30 s; redirects are not followed,
                        // so a redirect reply fails the status check below.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(30000);
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        // The ID token is URL-encoded because it travels inside postBody, which is
                        // itself a form-encoded string.
                        JSONObject body = new JSONObject().put("postBody", "id_token=" + URLEncoder.encode(idToken, "UTF-8") + "&providerId=google.com").put("requestUri", "http://localhost").put("returnSecureToken", true);
                        try (OutputStream outputStream = connection.getOutputStream()) {
                            outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                        // Any status other than 200 is a failure and is reported like every other
                        // error.
                        if (connection.getResponseCode() != 200) {
                            throw new IllegalStateException("rejected");
                        }
                        try (InputStream inputStream = connection.getInputStream();
                             ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                // The body is capped at 1,000,000 bytes: a read that would pass it
                                // aborts, e.g. 995,000 bytes buffered plus an 8,192-byte read
                                // gives 1,003,192 and throws.
                                if (stream.size() + read > 1000000) {
                                    throw new IllegalStateException("large");
                                }
                                stream.write(buffer, 0, read);
                            }
                            response = new JSONObject(stream.toString(StandardCharsets.UTF_8.name()));
                        }
                    } catch (Throwable t) {
                        connection.disconnect();
                        throw t;
                    }
                    connection.disconnect();
                    // localId, refreshToken and idToken must all be non-empty; email defaults to
                    // an empty string and expiresIn to the string 3600.
                    if (response.optString("localId").isEmpty() || response.optString("refreshToken").isEmpty() || response.optString("idToken").isEmpty()) {
                        throw new IllegalStateException("incomplete");
                    }
                    JSONObject account = new JSONObject().put("uid", response.getString("localId")).put("email", response.optString("email", "")).put("refreshToken", response.getString("refreshToken")).put("idToken", response.getString("idToken")).put("expiresIn", response.optString("expiresIn", "3600"));
                    JSONObject message = new JSONObject().put("id", requestId).put("ok", true).put("value", account);
                    // Success posts PostedTask kind 10 with the full message; any failure posts
                    // kind 11 with only the request id, so the cause is not passed on.
                    activity.runOnUiThread(new androidx.activity.PostedTask(objectWrapper, 10, message));
                } catch (Exception e) {
                    activity.runOnUiThread(new androidx.activity.PostedTask(objectWrapper, 11, requestId));
                }
                return;
            }
            case 5: {
                SocketServer socketServer = (SocketServer) this.owner;
                String code = (String) this.first;
                String peerId = (String) this.second;
                String peerKey = (String) this.third;
                Activity activity = socketServer.activity;
                // Nothing is shown once the activity is destroyed.
                if (activity.isDestroyed()) {
                    return;
                }
                // Allow hands peerKey and peerId to click listener kind 1; cancel and back route
                // to kind 1 listeners on the same server.
                socketServer.dialog = new AlertDialog.Builder(activity).setTitle("Pair for add-on casting?").setMessage("Compare this code with OurTv on your phone or PC:\n\n" + code + "\n\nAllow only if both codes match. That device can then play videos and control this OurTv player.").setNegativeButton("Cancel", new DialogActionListener(1, socketServer)).setOnCancelListener(new CancelListener(1, socketServer)).setPositiveButton("Codes match · Allow", new DialogClickListener(1, socketServer, peerKey, peerId)).show();
                // The pairing prompt is withdrawn after 90 seconds.
                new Handler(Looper.getMainLooper()).postDelayed(new SocketAcceptTask(socketServer, 0), 90000L);
                return;
            }
            case 6: {
                StreamLauncher streamLauncher = (StreamLauncher) this.owner;
                String requestId = (String) this.first;
                JSONObject params = (JSONObject) this.second;
                String titleId = (String) this.third;
                // A request that is no longer pending, or a closed launcher, ends the task without
                // completing anything.
                if (!streamLauncher.pendingTasks.containsKey(requestId) || streamLauncher.closed) {
                    return;
                }
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    long targetSeconds;
                    if (!params.has("slotStart")) {
                        targetSeconds = 0L;
                    } else {
                        if (!ConnectBridge.isInSlot(params, currentTimeMillis)) {
                            throw new IllegalArgumentException("PROGRAM_ENDED");
                        }
                        // The target is now minus slot start plus 6 s, capped one ms before slot
                        // end, in whole seconds; e.g. a slot from 0 to 1,800,000 ms at now 600,000
                        // gives min(1,799,999, 606,000) / 1000 = 606, and at now 1,799,000 gives
                        // 1,799,999 / 1000 = 1799.
                        targetSeconds = Math.min(params.optLong("slotEnd") - params.optLong("slotStart") - 1L, currentTimeMillis - params.optLong("slotStart") + 6000L) / 1000L;
                    }
                    // A null intent means no installed app can open the watch URL, which is
                    // reported as APP_NOT_INSTALLED.
                    Intent intent = streamLauncher.resolveNetflixIntent(TitleMatcher.buildWatchUrl(targetSeconds, titleId));
                    if (intent == null) {
                        streamLauncher.completeRequest(requestId, "APP_NOT_INSTALLED", null);
                    } else {
                        streamLauncher.activity.startActivity(intent);
                        // The result says the app opened without an accepted resume; position
                        // fields are added only when a slot was given.
                        JSONObject result = new JSONObject().put("opened", true).put("resumeAccepted", false);
                        if (params.has("slotStart")) {
                            result.put("positionRequested", true).put("targetSeconds", targetSeconds);
                        }
                        streamLauncher.completeRequest(requestId, null, result);
                    }
                } catch (Exception e) {
                    // Only an IllegalArgumentException passes its message, such as PROGRAM_ENDED,
                    // as the error; every other failure is reported as APP_NOT_INSTALLED.
                    streamLauncher.completeRequest(requestId, e instanceof IllegalArgumentException ? e.getMessage() : "APP_NOT_INSTALLED", null);
                }
                return;
            }
            case 7: {
                PlexClient plexClient = (PlexClient) this.owner;
                String method = (String) this.first;
                JSONObject params = (JSONObject) this.second;
                String requestId = (String) this.third;
                try {
                    try {
                        // A missing request object is replaced by an empty one before executing.
                        JSONObject value = plexClient.execute(method, requestId, params.optJSONObject("request") == null ? new JSONObject() : params.getJSONObject("request"));
                        // A failure from checkCancelled after execute lands in the catch below,
                        // where cancelled requests get no answer.
                        plexClient.checkCancelled(requestId);
                        PlayerBridge activityHolder = plexClient.resultCallback;
                        JSONObject message = new JSONObject().put("id", requestId).put("ok", true).put("value", value);
                        Activity activity = activityHolder.activity;
                        // The success message is posted to the UI thread as PostedTask kind 13.
                        activity.runOnUiThread(new androidx.activity.PostedTask(activity, 13, message));
                    } catch (Exception e) {
                        // Cancelled requests are not answered.
                        if (!plexClient.cancelled && !plexClient.cancelledIds.contains(requestId)) {
                            try {
                                String error = e.getMessage();
                                PlayerBridge activityHolder = plexClient.resultCallback;
                                JSONObject message = new JSONObject().put("id", requestId).put("ok", false);
                                // Only a message made wholly of capitals and underscores, like
                                // NO_EXACT_MATCH, is passed on as the code; null or any other
                                // message becomes SERVER_UNREACHABLE.
                                if (error == null || !error.matches("[A-Z_]+")) {
                                    error = "SERVER_UNREACHABLE";
                                }
                                JSONObject failure = message.put("error", error);
                                Activity activity = activityHolder.activity;
                                activity.runOnUiThread(new androidx.activity.PostedTask(activity, 13, failure));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } finally {
                    // Whatever the outcome, the id leaves both the active and the cancelled sets,
                    // so a later request with the same id starts fresh.
                    plexClient.activeIds.remove(requestId);
                    plexClient.cancelledIds.remove(requestId);
                }
                return;
            }
            case 8: {
                PlexClient plexClient = (PlexClient) this.owner;
                String requestId = (String) this.first;
                JSONObject video = (JSONObject) this.second;
                CompletableFuture completableFuture = (CompletableFuture) this.third;
                try {
                    // Playback is started only if the request was not cancelled; the future
                    // completes normally after playVideo returns, or exceptionally with the caught
                    // exception, so a waiting thread learns the outcome.
                    plexClient.checkCancelled(requestId);
                    MainActivity activity = plexClient.errorCallback.activity;
                    activity.playVideo(video);
                    completableFuture.complete(null);
                } catch (Exception e) {
                    completableFuture.completeExceptionally(e);
                }
                return;
            }
            case 9:
                showJoinDialog();
                return;
            case 10: {
                LoadingOverlay loadingOverlay = (LoadingOverlay) this.owner;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.first;
                Activity activity = (Activity) this.second;
                LinearLayout linearLayout = (LinearLayout) this.third;
                // The layout is placed 8 dp below the wave view's bottom bound; e.g. bottom 400 px
                // at density 2.5 gives round(400 + 20) = 420 px of top margin.
                layoutParams.topMargin = Math.round(loadingOverlay.waveView.bounds.bottom + (activity.getResources().getDisplayMetrics().density * 8.0f));
                // The params are set again so the changed margin takes effect.
                linearLayout.setLayoutParams(layoutParams);
                return;
            }
            // Case 11 and the default case both forward source, event and items to the dispatcher;
            // case 11 casts the items to ArrayList, the default only to Collection.
            case 11: {
                StatusSource source = (StatusSource) this.owner;
                ((StatusDispatcher) this.first).dispatch(source, (StatusEvent) this.second, (ArrayList) this.third);
                return;
            }
            case 12: {
                // Offers to pair again with the TV whose host is first; the new pairing answers third,
                // the callback of the request that got PAIRING_REQUIRED.
                CastSessionManager manager = (CastSessionManager) this.owner;
                // Cancel only closes the dialog; Pair again hands the callback and host to click
                // listener kind 0, and the dialog is kept on the manager so a later result can
                // dismiss it.
                manager.dialog = new AlertDialog.Builder(manager.activity).setTitle("Pair with the TV again?").setMessage("The TV did not allow this phone.").setNegativeButton("Cancel", null).setPositiveButton("Pair again", new DialogClickListener(0, manager, this.third, (String) this.first)).show();
                return;
            }
            // Any kind outside 0 to 12 lands here.
            default: {
                StatusSource source = (StatusSource) this.owner;
                StatusDispatcher dispatcher = (StatusDispatcher) this.first;
                StatusEvent event = (StatusEvent) this.second;
                Collection items = (Collection) this.third;
                dispatcher.dispatch(source, event, items);
                return;
            }
        }
    }

    /**
     * For kind 9, answers a pending join request either directly with an error or launch, or by
     * asking the user before joining a guide slot in the streaming app.
     */
    private final void showJoinDialog() {
        AlertDialog.Builder title;
        ConnectBridge connectBridge = (ConnectBridge) this.owner;
        PendingRequest pendingRequest = (PendingRequest) this.first;
        JSONObject request = (JSONObject) this.second;
        ByteOrStringData byteOrStringData = (ByteOrStringData) this.third;
        String serviceName = (String) connectBridge.context;
        MainActivity mainActivity = (MainActivity) connectBridge.host;
        boolean huluMode = connectBridge.useHulu;
        // A request no longer active on the bridge is ignored without a response.
        if (connectBridge.isActive(pendingRequest)) {
            boolean optBoolean = request.optBoolean("cast");
            Intent intent = null;
            // For a non-cast request an app intent is looked up only when the link yields a media
            // or video id for the current mode.
            if (!optBoolean) {
                String link = byteOrStringData.mData;
                if (huluMode ? HuluResumeUtils.extractMediaId(link) != null : ResumeUtils.extractVideoId(link) != null) {
                    // One mode has a single candidate package and the other two; they are tried in
                    // order and the first that can handle the link is used.
                    Iterator it = (huluMode ? Arrays.asList("com.hulu.plus") : Arrays.asList("com.cbs.app", "com.cbs.ott")).iterator();
                    while (true) {
                        if (it.hasNext()) {
                            Intent flags = new Intent("android.intent.action.VIEW", Uri.parse(link)).addCategory("android.intent.category.BROWSABLE").setPackage((String) it.next());
                            if (huluMode) {
                                // In this mode the app is started in a new, cleared task.
                                flags.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            if (flags.resolveActivity(mainActivity.getPackageManager()) != null) {
                                intent = flags;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // A non-cast request with no matching app gets APP_NOT_INSTALLED; a cast request goes
            // on with a null intent.
            if (intent == null && !optBoolean) {
                connectBridge.respond(pendingRequest, null, "APP_NOT_INSTALLED");
            } else if (!request.has("slotStart")) {
                // Without a slot the app launches at once, with -1 in both numeric arguments.
                connectBridge.launchApp(pendingRequest, intent, -1L, -1L);
            } else {
                Profile loadResumeTarget = huluMode ? null : ResumeUtils.loadResumeTarget(mainActivity);
                String huluCookies = huluMode ? HuluResumeUtils.getHuluCookies() : null;
                // Joining needs stored cookies that pass hasHuluCookies in one mode, or a loaded
                // resume profile in the other; otherwise the answer is NOT_CONNECTED.
                if ((!huluMode || !HuluResumeUtils.hasHuluCookies(huluCookies)) && (huluMode || loadResumeTarget == null)) {
                    connectBridge.respond(pendingRequest, null, "NOT_CONNECTED");
                } else if (!ConnectBridge.isInSlot(request, System.currentTimeMillis())) {
                    connectBridge.respond(pendingRequest, null, "PROGRAM_ENDED");
                } else {
                    String profileName = huluMode ? HuluResumeUtils.getProfileName(huluCookies) : loadResumeTarget.name;
                    // An empty profile name is replaced by a generic phrase so the message still
                    // reads properly.
                    if (profileName.isEmpty()) {
                        profileName = "your selected profile";
                    }
                    StringBuilder sb = new StringBuilder("OurTv will update this title's ");
                    sb.append(serviceName);
                    sb.append(" resume point for ");
                    sb.append(profileName);
                    // The cast wording tells the user to pick the same profile in the TV app, the
                    // other wording in the app opened on this device.
                    if (optBoolean) {
                        title = new AlertDialog.Builder(mainActivity).setTitle("Join at the guide time?").setMessage(sb + android.support.v4.media.StaticHelpers.concat(", then send it to your TV. Choose the same profile in the TV's ", serviceName, " app.") + " Time spent on its profile picker can leave playback behind the guide.");
                    } else {
                        title = new AlertDialog.Builder(mainActivity).setTitle("Join at the guide time?").setMessage(sb + android.support.v4.media.StaticHelpers.concat(", then open the ", serviceName, " app. Choose the same profile there.") + " Time spent on its profile picker can leave playback behind the guide.");
                    }
                    DeviceSelectListener positiveListener = new DeviceSelectListener(intent, byteOrStringData, pendingRequest, connectBridge, request, optBoolean);
                    // The dialog is kept on the pending request; join, cancel and back all go to
                    // listeners holding that same request and bridge.
                    pendingRequest.dialog = title.setNegativeButton("Cancel", new CancelOnClickListener(connectBridge, 2, pendingRequest)).setPositiveButton("Join channel", positiveListener).setOnCancelListener(new DialogCancelListener(connectBridge, 2, pendingRequest)).show();
                }
            }
        }
    }
}
