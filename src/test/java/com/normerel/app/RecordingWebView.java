package com.normerel.app;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every script and page load of every WebView, in order, for the launcher and the tests. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> log = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        log.add("script " + script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        log.add("load " + url);
        super.loadUrl(url, headers);
    }

    /** The recorded scripts that dispatch the named event. */
    public static List<String> events(String name) {
        List<String> found = new ArrayList<>();
        for (String entry : log) {
            if (entry.contains("new CustomEvent('" + name + "'") || entry.contains("new CustomEvent(\"" + name + "\"")) {
                found.add(entry);
            }
        }
        return found;
    }
}
