/*
 * Robolectric tests for the streaming-service bridge: status, details, connect, disconnect and
 * play messages for each service key, plex server requests and playback, account sign-in, page
 * task fetches, the IPTV proxy on the app origin, and app updates. Tests prepare the package
 * manager, cookies and recorded WebView answers so the native side finds an installed app, a
 * signed-in session or a page result, then post a message and read the reply for its id. Dialogs
 * and started activities are answered by hand through shadows, with results returned by
 * receiveResult on the same request intent.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric does not install Conscrypt as a security provider for these tests, so network code
 * uses the JVM's own TLS.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServicesJobsTest {
    /**
     * Left without a closing brace so callers can append fields: each use ends with }}, closing
     * data and then the message, so slotStart, slotEnd and minutes in play messages sit inside
     * data.
     */
    private static final String HEAT = "{\"kind\":\"movie\",\"name\":\"Heat\",\"year\":1995,\"catalogId\":5";
    /**
     * The watch link that the registered app handles and that the resume task must receive.
     */
    private static final String LINK = "https://www.hulu.com/watch/0123abcd-0123-4567-89ab-0123456789ab";

    /**
     * On a fresh page every service key answers status with ok true and connected false.
     */
    @Test
    public void everyServiceReportsItsStatus() throws Exception {
        Page page = new Page();
        for (String service : new String[]{"hulu", "paramount", "prime", "hbomax", "peacock", "appletv", "disney",
                "crunchyroll", "tubi", "roku", "pluto", "plex", "adultswim", "netflix"}) {
            page.post("{\"type\":\"service\",\"service\":\"" + service + "\",\"id\":\"st-" + service + "\",\"action\":\"status\"}");
            JSONObject status = Page.reply("ourtv-service", "st-" + service);
            assertTrue(service, status.getBoolean("ok"));
            assertFalse(service, status.getJSONObject("value").getBoolean("connected"));
        }
    }

    /**
     * Details for HEAT give 170 minutes; a title with catalogId 6 finds no exact match and the
     * reply carries the same NO_EXACT_MATCH error the matcher throws.
     */
    @Test
    public void huluDetailsComeFromTheLinksApi() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"service\",\"service\":\"hulu\",\"id\":\"d1\",\"action\":\"details\",\"data\":" + HEAT + "}}");
        assertEquals(170, Page.reply("ourtv-service", "d1").getJSONObject("value").getInt("minutes"));
        page.post("{\"type\":\"service\",\"service\":\"hulu\",\"id\":\"d2\",\"action\":\"details\",\"data\":{\"kind\":\"movie\",\"name\":\"Gone\",\"year\":1995,\"catalogId\":6}}");
        assertEquals("NO_EXACT_MATCH", Page.reply("ourtv-service", "d2").getString("error"));
    }

    /**
     * Registers an installed app for a browsable view of LINK, adds the two session cookies, then
     * sends a play whose slot began a minute ago and ends in an hour. Returns the dialog that play
     * raises.
     */
    private static AlertDialog huluJoinDialog(Page page, String id) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage("com.hulu.plus");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.hulu.plus";
        info.activityInfo.name = "com.hulu.plus.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);
        CookieManager.getInstance().setCookie("https://home.hulu.com/", "_hulu_uid=1");
        CookieManager.getInstance().setCookie("https://home.hulu.com/", "_hulu_pid=2");
        long now = System.currentTimeMillis();
        page.post("{\"type\":\"service\",\"service\":\"hulu\",\"id\":\"" + id + "\",\"action\":\"play\",\"data\":" + HEAT
                + ",\"slotStart\":" + (now - 60_000) + ",\"slotEnd\":" + (now + 3_600_000) + "}}");
        return Page.dialog();
    }

    /**
     * Pressing the negative button answers the play request with CANCELED once the looper has run.
     */
    @Test
    public void huluPlayAtTheGuideTimeAsksToJoin() throws Exception {
        Page page = new Page();
        AlertDialog join = huluJoinDialog(page, "j1");
        assertEquals("Join at the guide time?", shadowOf(join).getTitle().toString());
        join.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertEquals("CANCELED", Page.reply("ourtv-service", "j1").getString("error"));
    }

    /**
     * Accepting the join sends a hulu-resume task to the page with the link in its args. The
     * lambdas given to Page.await return null until their condition holds. The test answers the
     * task with seconds 70 and status 200, after which the reply reports opened and
     * resumeAccepted.
     */
    @Test
    public void huluJoinWritesTheResumePointThroughThePageTask() throws Exception {
        Page page = new Page();
        huluJoinDialog(page, "j2").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject task = Page.await(() -> Page.last("ourtv-native-task"));
        assertEquals("hulu-resume", task.getString("task"));
        assertEquals(LINK, task.getJSONObject("args").getString("link"));
        page.post("{\"type\":\"task-result\",\"id\":\"" + task.getString("id") + "\",\"ok\":true,\"value\":{\"seconds\":70,\"status\":200}}");
        JSONObject opened = Page.reply("ourtv-service", "j2").getJSONObject("value");
        assertTrue(opened.getBoolean("opened"));
        assertTrue(opened.getBoolean("resumeAccepted"));
    }

    /**
     * x1 uses an https server with a token and gets the parsed body, whose MediaContainer size is
     * 1; x2, an http server with no token, is refused as INVALID_REQUEST. A play request starts
     * the native player, which then sends started with playbackId px.
     */
    @Test
    public void plexServerRequestsAndPlayback() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"plex\",\"id\":\"x1\",\"method\":\"fetch\",\"request\":{\"server\":\"https://plex.example.com\",\"path\":\"/library/sections\",\"token\":\"t\"}}");
        assertEquals(1, Page.reply("ourtv-plex-server", "x1").getJSONObject("value").getJSONObject("body").getJSONObject("MediaContainer").getInt("size"));
        page.post("{\"type\":\"plex\",\"id\":\"x2\",\"method\":\"fetch\",\"request\":{\"server\":\"http://plex.example.com\",\"path\":\"/library\"}}");
        assertEquals("INVALID_REQUEST", Page.reply("ourtv-plex-server", "x2").getString("error"));
        page.post("{\"type\":\"plex\",\"id\":\"x3\",\"method\":\"play\",\"request\":{\"server\":\"https://plex.example.com\",\"path\":\"/library/parts/1/file.mkv\",\"token\":\"t\",\"title\":\"Film\",\"playbackId\":\"px\"}}");
        assertTrue(Page.reply("ourtv-plex-server", "x3").getJSONObject("value").getBoolean("started"));
        assertNotNull(page.activity.player);
        assertEquals("px", Page.player("started").getString("playbackId"));
    }

    /**
     * The token set on CredentialManager decides the outcome: null gives the refusal message,
     * "token" gives uid u1 and idToken i1. It is set back to null at the end so later tests start
     * without a token.
     */
    @Test
    public void googleSignInAnswersTheAccountOrRefuses() throws Exception {
        Page page = new Page();
        androidx.credentials.CredentialManager.setGoogleIdToken(null);
        page.post("{\"type\":\"account\",\"id\":\"g1\",\"apiKey\":\"k1\"}");
        assertEquals("Google sign-in was not accepted.", Page.reply("ourtv-account", "g1").getString("error"));
        androidx.credentials.CredentialManager.setGoogleIdToken("token");
        page.post("{\"type\":\"account\",\"id\":\"g2\",\"apiKey\":\"k1\"}");
        JSONObject account = Page.reply("ourtv-account", "g2").getJSONObject("value");
        assertEquals("u1", account.getString("uid"));
        assertEquals("i1", account.getString("idToken"));
        androidx.credentials.CredentialManager.setGoogleIdToken(null);
    }

    /**
     * The target URL is passed encoded, so its own slashes and any query stay inside the url
     * parameter; the proxy answers 200 with the fetched body.
     */
    @Test
    public void theIptvProxyFetchesThroughTheAppOrigin() throws Exception {
        Page page = new Page();
        android.webkit.WebViewClient client = shadowOf(page.activity.webView).getWebViewClient();
        android.webkit.WebResourceResponse response = client.shouldInterceptRequest(page.activity.webView, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://appassets.androidplatform.net/iptv-fetch?url=" + Uri.encode("https://plex.example.com/library/sections")); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        });
        assertEquals(200, response.getStatusCode());
        assertTrue(new String(response.getData().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("MediaContainer"));
    }

    /**
     * Connect starts the sign-in activity with request code 9402, and a second connect while it is
     * open is answered BUSY. RESULT_OK (-1) answers c1 ok; for another service, result code 0
     * (RESULT_CANCELED) leaves connected false.
     */
    @Test
    public void connectOpensTheSignInPageAndAnswersWhenItCloses() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"service\",\"service\":\"hulu\",\"id\":\"c1\",\"action\":\"connect\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(9402, signIn.requestCode);
        assertEquals(HuluConnectActivity.class.getName(), signIn.intent.getComponent().getClassName());
        page.post("{\"type\":\"service\",\"service\":\"hulu\",\"id\":\"c2\",\"action\":\"connect\"}");
        assertEquals("BUSY", Page.reply("ourtv-service", "c2").getString("error"));
        shadowOf(page.activity).receiveResult(signIn.intent, -1, null);
        assertTrue(Page.reply("ourtv-service", "c1").getBoolean("ok"));
        page.post("{\"type\":\"service\",\"service\":\"prime\",\"id\":\"c3\",\"action\":\"connect\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult prime = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ProviderConnectActivity.class.getName(), prime.intent.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(prime.intent, 0, null);
        assertFalse(Page.reply("ourtv-service", "c3").getJSONObject("value").getBoolean("connected"));
    }

    /**
     * The metadata file is named after HEAT's kind and catalogId, movie and 5, and details for
     * HEAT return its 170 minutes.
     */
    @Test
    public void netflixDetailsComeFromStoredMetadata() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"save-file\",\"path\":\"service-metadata/netflix/movie-5.json\",\"json\":\"{\\\"catalogId\\\":5,\\\"kind\\\":\\\"movie\\\",\\\"name\\\":\\\"Heat\\\",\\\"year\\\":1995,\\\"minutes\\\":170,\\\"watchId\\\":\\\"80001234\\\"}\"}");
        page.post("{\"type\":\"service\",\"service\":\"netflix\",\"id\":\"n1\",\"action\":\"details\",\"data\":" + HEAT + "}}");
        assertEquals(170, Page.reply("ourtv-service", "n1").getJSONObject("value").getInt("minutes"));
    }

    /**
     * An app is registered for https links on the service's web host, and the stored metadata
     * gives the play link; the slot began 300 s ago. After the join is accepted, the handoff
     * activity starts with request code 9457, runs with recorded script answers until it finishes,
     * and its result is passed back. A target of at least 310 s puts the join past the slot's
     * elapsed time.
     */
    @Test
    public void disneyJoinsThroughTheHandoffAndOpensTheApp() throws Exception {
        Page page = new Page();
        android.content.ComponentName disney = new android.content.ComponentName("com.disney.disneyplus", "com.disney.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(disney);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataAuthority("www.disneyplus.com", null);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(disney, filter);
        page.post("{\"type\":\"save-file\",\"path\":\"service-metadata/disney/movie-5.json\",\"json\":\"{\\\"catalogId\\\":5,\\\"kind\\\":\\\"movie\\\",\\\"name\\\":\\\"Heat\\\",\\\"year\\\":1995,\\\"minutes\\\":170,\\\"link\\\":\\\"https://www.disneyplus.com/play/0123abcd-0123-4567-89ab-0123456789ab\\\"}\"}");
        long now = System.currentTimeMillis();
        page.post("{\"type\":\"service\",\"service\":\"disney\",\"id\":\"y1\",\"action\":\"play\",\"data\":" + HEAT
                + ",\"slotStart\":" + (now - 300_000) + ",\"slotEnd\":" + (now + 3_600_000) + "}}");
        Page.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult handoff = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(9457, handoff.requestCode);
        assertEquals(DisneyHandoffActivity.class.getName(), handoff.intent.getComponent().getClassName());
        // The handoff seeks the site's player to the guide position and waits for Disney+ to save it.
        RecordingWebView.answers.put("((function", "{\"state\":\"synced\"}");
        RecordingWebView.answers.put("window.__", "\"requested\"");
        RecordingWebView.answers.put("JSON.stringify(window.__", "{\"attempt\":1,\"ok\":true}");
        DisneyHandoffActivity join = Robolectric.buildActivity(DisneyHandoffActivity.class, handoff.intent).setup().get();
        // Polls in 200 ms looper steps until the handoff activity is finishing, which means its
        // result is set.
        Page.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return join.isFinishing() ? true : null;
        });
        shadowOf(page.activity).receiveResult(handoff.intent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        JSONObject opened = Page.reply("ourtv-service", "y1").getJSONObject("value");
        assertTrue(opened.getBoolean("resumeAccepted"));
        assertTrue(opened.getInt("targetSeconds") >= 310);
    }

    /**
     * The sign-in page's script answers report STARTED and then a READY state listing one profile.
     * Clicking the second child beside the WebView continues, the first profile in the dialog is
     * picked, and the reply carries that profile's name.
     */
    @Test
    public void paramountConnectsWithTheProfilePickedFromItsList() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"service\",\"service\":\"paramount\",\"id\":\"k3\",\"action\":\"connect\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(page.activity).getNextStartedActivityForResult();
        ParamountConnectActivity connect = Robolectric.buildActivity(ParamountConnectActivity.class, signIn.intent).setup().get();
        RecordingWebView.answers.put("(()=>{if(location.protocol", "\"STARTED\"");
        RecordingWebView.answers.put("JSON.stringify(window.__ourtvParamount||null)",
                "{\"state\":\"READY\",\"userId\":\"123\",\"profiles\":[{\"id\":\"11\",\"name\":\"Jordan\"}]}");
        ((ViewGroup) connect.webView.getParent()).getChildAt(1).performClick();
        shadowOf(Page.dialog()).clickOnItem(0);
        shadowOf(page.activity).receiveResult(signIn.intent, shadowOf(connect).getResultCode(), null);
        assertEquals("Jordan", Page.reply("ourtv-service", "k3").getJSONObject("value").getString("profileName"));
    }

    /**
     * For both services, finishing a page load on the service's home URL counts as signed in;
     * pressing the second child beside the WebView then returns a result whose reply reports
     * connected.
     */
    @Test
    public void disneyAndPeacockConnectOnceTheirPageFinishesSignedIn() throws Exception {
        Page page = new Page();
        for (String[] service : new String[][]{{"disney", "https://www.disneyplus.com/home"}, {"peacock", "https://www.peacocktv.com/watch/home"}}) {
            page.post("{\"type\":\"service\",\"service\":\"" + service[0] + "\",\"id\":\"w-" + service[0] + "\",\"action\":\"connect\"}");
            org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(page.activity).getNextStartedActivityForResult();
            ProviderConnectActivity connect = Robolectric.buildActivity(ProviderConnectActivity.class, signIn.intent).setup().get();
            shadowOf(connect.webView).getWebViewClient().onPageFinished(connect.webView, service[1]);
            ((ViewGroup) connect.webView.getParent()).getChildAt(1).performClick();
            shadowOf(page.activity).receiveResult(signIn.intent, shadowOf(connect).getResultCode(), null);
            assertTrue(service[0], Page.reply("ourtv-service", "w-" + service[0]).getJSONObject("value").getBoolean("connected"));
        }
    }

    /**
     * The connect result RESULT_OK answers ok; disconnect with session cookies present still
     * reports connected false afterwards.
     */
    @Test
    public void paramountConnectAndHuluDisconnect() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"service\",\"service\":\"paramount\",\"id\":\"k1\",\"action\":\"connect\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(9401, signIn.requestCode);
        shadowOf(page.activity).receiveResult(signIn.intent, -1, null);
        assertTrue(Page.reply("ourtv-service", "k1").getBoolean("ok"));
        CookieManager.getInstance().setCookie("https://home.hulu.com/", "_hulu_uid=1");
        CookieManager.getInstance().setCookie("https://home.hulu.com/", "_hulu_pid=2");
        page.post("{\"type\":\"service\",\"service\":\"hulu\",\"id\":\"k2\",\"action\":\"disconnect\"}");
        assertFalse(Page.reply("ourtv-service", "k2").getJSONObject("value").getBoolean("connected"));
    }

    /**
     * A fetch for a host outside the named task's hosts is refused, and the refusal carries the
     * fetch id so the page can match it.
     */
    @Test
    public void pageTaskFetchesAreRefusedOutsideTheTasksHosts() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"task-fetch\",\"fetch\":\"f1\",\"task\":\"none\",\"method\":\"GET\",\"url\":\"https://evil.example/\"}");
        JSONObject refused = Page.last("ourtv-task-fetch");
        assertEquals("f1", refused.getString("fetch"));
        assertEquals("REFUSED", refused.getString("error"));
    }

    /**
     * Play with stored metadata opens the web player activity with the stored link as its link
     * extra, and the reply reports opened.
     */
    @Test
    public void plutoPlaysItsStoredTitleInTheWebPlayer() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"save-file\",\"path\":\"service-metadata/pluto/movie-5.json\",\"json\":\"{\\\"catalogId\\\":5,\\\"kind\\\":\\\"movie\\\",\\\"name\\\":\\\"Heat\\\",\\\"year\\\":1995,\\\"minutes\\\":170,\\\"link\\\":\\\"https://pluto.tv/us/on-demand/movies/heat-1995\\\"}\"}");
        long now = System.currentTimeMillis();
        page.post("{\"type\":\"service\",\"service\":\"pluto\",\"id\":\"u1\",\"action\":\"play\",\"data\":" + HEAT
                + ",\"slotStart\":" + (now - 60_000) + ",\"slotEnd\":" + (now + 3_600_000) + ",\"minutes\":60}}");
        assertTrue(Page.reply("ourtv-service", "u1").getJSONObject("value").getBoolean("opened"));
        Intent player = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WebPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://pluto.tv/us/on-demand/movies/heat-1995", player.getStringExtra("link"));
    }

    /**
     * The update is followed through its events: the first is downloading and the test waits for
     * installing. sendIntent on InstallerSession.committed then delivers STATUS_SUCCESS, and after
     * the looper runs the last state is installed.
     */
    @Test
    public void updateDownloadsThePackageAndTheInstallerAnswers() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"update\",\"url\":\"https://api.tvservice.example/app/app.apk\"}");
        Page.await(() -> String.valueOf(Page.last("ourtv-update")).contains("installing") ? true : null);
        assertTrue(RecordingWebView.events("ourtv-update").get(0).contains("\"state\":\"downloading\""));
        assertEquals("installing", Page.last("ourtv-update").getString("state"));
        InstallerSession.committed.sendIntent(RuntimeEnvironment.getApplication(), 0,
                new Intent().putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS, android.content.pm.PackageInstaller.STATUS_SUCCESS), null, null);
        Page.idle();
        assertEquals("installed", Page.last("ourtv-update").getString("state"));
    }
}
