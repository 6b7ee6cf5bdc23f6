/*
 * Starts MainActivity through Page and checks how the WebView bridge behaves: the start URL and
 * start script, routing of page messages and dropping of bad ones, deep-link routes on start and
 * on new intents, remote keys, and back presses. Assertions read the URLs and scripts recorded by
 * the Robolectric WebView shadow and by RecordingWebView's log.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsThePageWithItsStartScript() {
        Page page = new Page();
        // Without a route extra, the page loads at the bare asset URL with no fragment.
        assertEquals("https://appassets.androidplatform.net/index.html", shadowOf(page.activity.webView).getLastLoadedUrl());
        String script = n3.WebViewCompat.scriptsOf(page.activity.webView).get(0).script;
        // The API URL is written as a JSON string, so its slashes appear escaped in the script.
        assertTrue(script.contains("window.__OURTV_API__=\"https:\\/\\/api.tvservice.example\""));
        assertTrue(script.contains("window.__OURTV_MEDIA_CAST__=true"));
        assertTrue(RecordingWebView.log.contains("script dispatchEvent(new Event('ourtv-app-resume'))"));
    }

    @Test
    public void pageMessagesAreRoutedAndBadOnesDropped() throws Exception {
        Page page = new Page();
        assertTrue(page.post("{\"type\":\"player\",\"id\":\"s1\",\"command\":\"status\"}"));
        JSONObject reply = Page.last("ourtv-player");
        assertEquals("s1", reply.getString("id"));
        assertEquals("idle", reply.getJSONObject("value").getString("state"));
        // The log size serves as a baseline, since each of the three bad messages must be dropped
        // without any script reaching the page.
        int before = RecordingWebView.log.size();
        page.post("not json");
        page.post("{\"type\":\"unknown\"}");
        page.post("{\"type\":\"player\",\"id\":\"bad id!\",\"command\":\"status\"}");
        assertEquals(before, RecordingWebView.log.size());
    }

    @Test
    public void deepLinksOpenOnStartAndOnNewIntent() {
        // On start, the route extra is appended to the asset URL as its fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ourtv-route", "#/watch/abc-1");
        Page page = new Page(intent);
        assertEquals("https://appassets.androidplatform.net/index.html#/watch/abc-1", shadowOf(page.activity.webView).getLastLoadedUrl());
        // On a new intent the route is applied by setting location.hash, with slashes
        // JSON-escaped, rather than by reloading the page.
        page.controller.newIntent(new Intent().putExtra("ourtv-route", "#/watch/next.2"));
        assertEquals("location.hash=\"#\\/watch\\/next.2\"", shadowOf(page.activity.webView).getLastEvaluatedJavascript());
        // A route that is not a hash route is ignored, so the last evaluated script is still the
        // previous one.
        page.controller.newIntent(new Intent().putExtra("ourtv-route", "javascript:alert(1)"));
        assertEquals("location.hash=\"#\\/watch\\/next.2\"", shadowOf(page.activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void remoteChannelKeysReachThePage() throws Exception {
        Page page = new Page();
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("down", Page.last("ourtv-remote").getString("action"));
        // Digits go to the page only while the native player is open.
        int before = Page.count("ourtv-remote");
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        assertEquals(before, Page.count("ourtv-remote"));
    }

    @Test
    public void backAsksThePageFirst() {
        Page page = new Page();
        // The back press is first sent to the page as an ourtv-back event.
        page.activity.onBackPressed();
        assertNotNull(RecordingWebView.log.stream().filter(s -> s.contains("ourtv-back")).findFirst().orElse(null));
        assertTrue(page.activity.mirrorEnabled);
    }
}
