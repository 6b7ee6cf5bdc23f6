/*
 * Robolectric tests that drive the native side of the page bridge with JSON messages sent through
 * Page.post, then check what reached the platform: alarms and notifications for reminders, the
 * document picker for exports, chooser intents for external links, how requests to the app's own
 * origin are answered, and the page's file chooser. Each test builds a fresh Page and reads the
 * native answer back with Page.last for the named event. Alarm, notification and activity-start
 * records come from Robolectric shadows, so most checks follow the post directly; the export write
 * is only checked after Page.idle.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    /**
     * One hour after class load, so it is still in the future for the whole run; the reminder at
     * 1000 ms after the epoch is long past and must not be scheduled.
     */
    private static final long LATER = System.currentTimeMillis() + 3_600_000L;

    /**
     * Builds one reminder object by string concatenation, with id and route inserted unescaped, so
     * callers pass only plain text without quotes. Title and text are always News and Soon, which
     * the notification check relies on.
     */
    private static String reminder(String id, String route, long at) {
        return "{\"id\":\"" + id + "\",\"route\":\"" + route + "\",\"at\":" + at + ",\"title\":\"News\",\"text\":\"Soon\"}";
    }

    /**
     * Three reminders are sent and exactly one alarm is expected: r1 is kept, "old" is already
     * past and "bad" has a route outside the #/ form of r1. The alarm's saved intent is handed
     * straight to ReminderReceiver, so the receiver runs without waiting for the trigger time.
     */
    @Test
    public void remindersSetAlarmsWhoseNotificationOpensTheRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first so the notification path is open on API levels where posting needs this
        // runtime permission.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Page page = new Page();
        page.post("{\"type\":\"reminders\",\"reminders\":[" + reminder("r1", "#/watch/abc", LATER) + ","
                + reminder("old", "#/watch/abc", 1000L) + "," + reminder("bad", "/elsewhere", LATER) + "]}");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The trigger time must equal the reminder's at value exactly, with no rounding.
        assertEquals(LATER, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ReminderReceiver().onReceive(app, fired);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("reminders", notification.getChannelId());
        // The notification's tap intent carries the reminder's route in the ourtv-route extra,
        // which is what opens the page at #/watch/abc.
        assertEquals("#/watch/abc", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("ourtv-route"));
        // A new list replaces the old one: its alarms are cancelled.
        page.post("{\"type\":\"reminders\",\"reminders\":[]}");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * The name "My <list>" must reach the picker title as "My list", so the angle brackets are
     * stripped. The json field is itself a string, {"a":1}, and must be written to the chosen
     * document byte for byte.
     */
    @Test
    public void exportWritesThePickedDocument() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"export\",\"name\":\"My <list>\",\"json\":\"{\\\"a\\\":1}\"}");
        Intent picker = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("My list", picker.getStringExtra(Intent.EXTRA_TITLE));
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "out.json");
        // Result code -1 is RESULT_OK and the data Uri points at a file in the app's files
        // directory; Page.idle then lets the write and the ourtv-export answer finish before the
        // file is read.
        shadowOf(page.activity).receiveResult(picker, -1, new Intent().setData(Uri.fromFile(target)));
        Page.idle();
        assertEquals("{\"a\":1}", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        JSONObject result = Page.last("ourtv-export");
        assertTrue(result.getBoolean("ok"));
        assertFalse(result.getBoolean("canceled"));
    }

    /**
     * An empty json string is refused before any picker starts, so no activity is waiting for a
     * result and the answer has ok false.
     */
    @Test
    public void emptyExportFailsWithoutAPicker() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"export\",\"name\":\"x\",\"json\":\"\"}");
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
        assertFalse(Page.last("ourtv-export").getBoolean("ok"));
    }

    @Test
    public void externalOpenOffersAChooserOnlyForWebLinks() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"open-external\",\"id\":\"x1\",\"url\":\"https://cdn.example.com/a.m3u8\",\"title\":\"News\"}");
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(Page.last("ourtv-external").getBoolean("ok"));
        page.post("{\"type\":\"open-external\",\"id\":\"x2\",\"url\":\"file:///a.m3u8\",\"title\":\"\"}");
        JSONObject refused = Page.last("ourtv-external");
        assertEquals("x2", refused.getString("id"));
        assertFalse(refused.getBoolean("ok"));
    }

    /**
     * A minimal main-frame GET with no headers, letting the test call shouldInterceptRequest and
     * shouldOverrideUrlLoading directly with any URL.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * The origin serves the bundled index.html as text/html, containing the OurTvNative text, and
     * device-channels/index.json as [] before anything is saved. After save-file the same URL
     * returns the saved JSON, so reads come from the app's files rather than only from the bundle.
     */
    @Test
    public void theAppOriginServesTheBundledPageAndLocalFiles() throws Exception {
        Page page = new Page();
        android.webkit.WebViewClient client = shadowOf(page.activity.webView).getWebViewClient();
        WebResourceResponse index = client.shouldInterceptRequest(page.activity.webView, get("https://appassets.androidplatform.net/index.html"));
        assertEquals("text/html", index.getMimeType());
        assertTrue(new String(index.getData().readAllBytes(), StandardCharsets.UTF_8).contains("OurTvNative"));
        WebResourceResponse channels = client.shouldInterceptRequest(page.activity.webView, get("https://appassets.androidplatform.net/device-channels/index.json"));
        assertEquals("[]", new String(channels.getData().readAllBytes(), StandardCharsets.UTF_8));
        page.post("{\"type\":\"save-file\",\"path\":\"device-channels/index.json\",\"json\":\"[{\\\"id\\\":1}]\"}");
        // A path with ../ must be rejected; the check below looks for escape.json in the parent of
        // the files directory.
        page.post("{\"type\":\"save-file\",\"path\":\"../escape.json\",\"json\":\"[]\"}");
        channels = client.shouldInterceptRequest(page.activity.webView, get("https://appassets.androidplatform.net/device-channels/index.json"));
        assertEquals("[{\"id\":1}]", new String(channels.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertFalse(new File(page.activity.getFilesDir().getParentFile(), "escape.json").exists());
        // A URL with .. in its path gets no response at all.
        assertNull(client.shouldInterceptRequest(page.activity.webView, get("https://appassets.androidplatform.net/../secret")));
        // An iptv-fetch whose target is not http or https is answered with status 400.
        WebResourceResponse bad = client.shouldInterceptRequest(page.activity.webView, get("https://appassets.androidplatform.net/iptv-fetch?url=ftp://x"));
        assertEquals(400, bad.getStatusCode());
        // Links that leave the app's origin open in another app.
        assertTrue(client.shouldOverrideUrlLoading(page.activity.webView, get("https://www.example.com/")));
        assertNotNull(shadowOf(page.activity).getNextStartedActivity());
    }

    /**
     * The page's file input starts a picker with request code 9701 and the callback is kept until
     * a result arrives.
     */
    @Test
    public void thePagesFileInputOpensThePicker() {
        Page page = new Page();
        // One-element holder so the lambda can store the callback's value; it is set to an empty
        // array first so that the later assertNull proves the first callback was really called
        // with null.
        Uri[][] picked = {null};
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/json"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("application/json"); }
        };
        android.webkit.WebChromeClient chrome = shadowOf(page.activity.webView).getWebChromeClient();
        picked[0] = new Uri[0];
        assertTrue(chrome.onShowFileChooser(page.activity.webView, value -> picked[0] = value, params));
        assertEquals(9701, shadowOf(page.activity).getNextStartedActivityForResult().requestCode);
        // A second chooser answers the first with nothing, so that page is not left waiting.
        assertTrue(chrome.onShowFileChooser(page.activity.webView, value -> { }, params));
        assertNull(picked[0]);
    }
}
