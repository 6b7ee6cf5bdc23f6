package com.normerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the app started as the launcher starts it, and the page's side of its messages. */
final class Page {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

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

    static int count(String name) {
        return RecordingWebView.events(name).size();
    }
}
