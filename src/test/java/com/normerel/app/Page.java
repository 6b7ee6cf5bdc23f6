/*
 * Starts MainActivity as the launcher does and plays the page's side of the bridge. The
 * constructor clears RecordingWebView's static log and answers, so count, last, reply and player
 * see only events from that Page. Post sends a message with the app's origin and idles the main
 * looper; await polls for results produced by background work, idling between polls, and the
 * waiting helpers are built on it.
 */
package com.normerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the app started as the launcher starts it, and the page's side of its messages. */
final class Page {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    static {
        // One service stand-in per JVM: it holds port 443 for the host names in the hosts file.
        if (System.getProperty("test.services") == null) {
            // The guard is a JVM-wide system property rather than a static field, so the services
            // start once even if the class is initialized in more than one class loader.
            System.setProperty("test.services", "started");
            try {
                fakehost.ServiceHost.start(Path.of("src/test/resources/services"));
            } catch (Exception e) {
                // Failing class initialization makes every test that uses Page error out instead
                // of running without its services.
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    Page(Intent intent) {
        // The keystore provider is installed before setup because the activity is created inside
        // setup.
        keystore.AndroidKeyStoreProvider.install();
        RecordingWebView.log.clear();
        RecordingWebView.answers.clear();
        // In Robolectric, setup() takes the activity through create, start and resume and makes it
        // visible.
        this.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        this.activity = this.controller.get();
    }

    Page() {
        this(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
    }

    /** Posts the message as the page at the app's origin would. */
    boolean post(String message) {
        // The message is sent under the bridge name OurTvNative from the app's asset origin; the
        // returned flag tells whether the bridge accepted it.
        boolean accepted = o3.WebViewGlueCommunicator.postMessage(this.activity.webView, "OurTvNative",
                Uri.parse("https://appassets.androidplatform.net"), message);
        idle();
        return accepted;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail of an event script. */
    static JSONObject detail(String script) throws Exception {
        // The 8 skips "{detail:". For a script ending ",{detail:{"id":"a"}}))", the text between
        // that prefix and the last "}))" is {"id":"a"}.
        return new JSONObject(script.substring(script.indexOf("{detail:") + 8, script.lastIndexOf("}))")));
    }

    /** The detail of the last event of that name the page received, or null. */
    static JSONObject last(String name) throws Exception {
        List<String> events = RecordingWebView.events(name);
        return events.isEmpty() ? null : detail(events.get(events.size() - 1));
    }

    /** Runs the main looper, while background work goes on, until the answer is not null (20 s at most). */
    static <T> T await(Callable<T> answer) throws Exception {
        // Polls every 20 ms until a 20,000 ms deadline, idling first each round so that callbacks
        // background threads post to the main looper run before the answer is checked.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            idle();
            T value = answer.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        // Timing out throws AssertionError, which fails the calling test.
        throw new AssertionError("not answered");
    }

    /** Waits until the page gets a player event of that type. */
    static JSONObject player(String type) throws Exception {
        // Only the newest player event is checked, so an earlier event of the type is missed once
        // a later one is logged.
        return await(() -> last("ourtv-player") != null && type.equals(last("ourtv-player").getString("type")) ? last("ourtv-player") : null);
    }

    /** Waits for the reply with that id to a request the page made. */
    static JSONObject reply(String name, String id) throws Exception {
        return await(() -> {
            for (String event : RecordingWebView.events(name)) {
                // The match includes the closing quote, so id l1 does not match l10; the oldest
                // matching event is returned.
                if (event.contains("\"id\":\"" + id + "\"")) {
                    return detail(event);
                }
            }
            return null;
        });
    }

    /** Waits for a dialog with buttons to show. */
    static AlertDialog dialog() throws Exception {
        // The latest dialog of any kind is checked, so an AlertDialog shown earlier and still the
        // latest satisfies the wait at once.
        return await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
    }

    static int count(String name) {
        return RecordingWebView.events(name).size();
    }
}
