/*
 * Robolectric shadow of WebView that records every evaluateJavascript and loadUrl call in one
 * shared static log and can answer scripts with fixed results. Tests set answers before the script
 * under test runs, then read the log, usually through events, which picks out scripts that
 * dispatch a named CustomEvent. Nothing in this class clears log, answers or loading, so they keep
 * their entries from one use to the next.
 */
package com.normerel.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every script and page load of every WebView, in order, for the launcher and the tests. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Entries start with "script ", "answered " or "load " and keep call order across all
     * WebViews.
     */
    public static final List<String> log = new ArrayList<>();
    /** The result a site's page gives to scripts that start with each prefix (the launcher's answer step). */
    public static final Map<String, String> answers = new LinkedHashMap<>();
    /** The WebView last told to load a page, whose load the launcher's loaded step finishes. */
    public static WebView loading;
    /**
     * The WebView behind this shadow; loadUrl stores it in loading.
     */
    @RealObject private WebView real;

    /**
     * The script is logged before the shadow's own handling, so log order follows call order.
     * Prefixes are tried in insertion order and only the first match answers; without a callback
     * nothing is answered, but the script is still logged.
     */
    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        log.add("script " + script);
        super.evaluateJavascript(script, callback);
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (callback != null && script.startsWith(answer.getKey())) {
                log.add("answered " + answer.getKey() + ": " + answer.getValue());
                // The callback is posted to the main looper rather than called inline, so a test
                // only sees the answer after the looper runs.
                new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer.getValue()));
                return;
            }
        }
    }

    /**
     * Only the overload with headers is recorded here.
     */
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        log.add("load " + url);
        loading = this.real;
        super.loadUrl(url, headers);
    }

    /** The file input's result, which the WebView provider reads from the picker's answer. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserResult {
        /**
         * Gives the picked Uri only for result code -1 (RESULT_OK) with an intent that carries
         * data; any other code, a null intent or an intent without a Uri gives null.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode != -1 || data == null || data.getData() == null ? null : new Uri[]{data.getData()};
        }
    }

    /** The recorded scripts that dispatch the named event. */
    public static List<String> events(String name) {
        // Both single- and double-quoted forms of the event name are matched, so either quoting
        // style in the dispatch script is found.
        List<String> found = new ArrayList<>();
        for (String entry : log) {
            if (entry.contains("new CustomEvent('" + name + "'") || entry.contains("new CustomEvent(\"" + name + "\"")) {
                found.add(entry);
            }
        }
        return found;
    }
}
