package com.normerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the app started as the launcher starts it, and the page's side of its messages. */
final class Page {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    static {
        // One service stand-in per JVM: it holds port 443 for the host names in the hosts file.
        if (System.getProperty("test.services") == null) {
            System.setProperty("test.services", "started");
            try {
                fakehost.ServiceHost.start(Path.of("src/test/resources/services"));
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    Page(Intent intent) {
        keystore.AndroidKeyStoreProvider.install();
        RecordingWebView.log.clear();
        this.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        this.activity = this.controller.get();
    }

    Page() {
        this(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
    }

    /** Posts the message as the page at the app's origin would. */
    boolean post(String message) {
        boolean accepted = o3.n_2.postMessage(this.activity.webView, "OurTvNative",
                Uri.parse("https://appassets.androidplatform.net"), message);
        idle();
        return accepted;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail of the last event of that name the page received, or null. */
    static JSONObject last(String name) throws Exception {
        List<String> events = RecordingWebView.events(name);
        if (events.isEmpty()) {
            return null;
        }
        String script = events.get(events.size() - 1);
        return new JSONObject(script.substring(script.indexOf("{detail:") + 8, script.lastIndexOf("}))")));
    }

    /** Runs the main looper, while the player's thread works, until the page gets a player event of that type. */
    static JSONObject player(String type) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            JSONObject last = last("ourtv-player");
            if (last != null && type.equals(last.getString("type"))) {
                return last;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no player event " + type);
    }

    static int count(String name) {
        return RecordingWebView.events(name).size();
    }
}
