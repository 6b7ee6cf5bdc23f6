/*
 * Runs the TV side of casting under Robolectric, with the UI mode set to television before each
 * test. Signed payloads from guideCast reach TvCastReceiverActivity as the DIAL extra. There an
 * unknown sender key is shown as a hash in a prompt and stored as trusted once accepted. The
 * request then opens the streaming app, while expired or reused payloads are refused. The same
 * device key pair signs those payloads and, Base64-encoded, serves as the phone's key for the
 * page's SocketServer, which refuses commands before pairing and refuses a reused id. NSD
 * advertising is checked through the registration listener kept in HelperUtils.fontCache.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.nsd.NsdManager;
import android.os.Looper;

import app.media.MediaLinkUtils;
import app.playback2.CastSessionManager;
import app.playback2.SocketServer;
import app.playback2.TvCastHelper;

import java.time.Duration;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;

@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {
    private static final String HULU = "https://www.hulu.com/watch/0123abcd-0123-4567-89ab-0123456789ab";

    /**
     * Runs before every test body, so the keystore provider is installed before any test asks
     * TvCastHelper for its key pair.
     */
    @Before
    public void onATv() {
        // A fresh process: no NSD registration is left from an earlier test's TV.
        app.playback2.HelperUtils.fontCache = null;
        keystore.AndroidKeyStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * expires is sent + 60 000 ms and slotEnd is sent + 600 000 ms, so guideCast(now − 200 000)
     * gives a payload whose expiry passed 140 000 ms ago. Each call gets a new UUID id, so only
     * reusing one returned string replays a request. The returned JSON also carries a key field,
     * read back in the pairing test.
     */
    private static String guideCast(long sent) throws Exception {
        return MediaLinkUtils.signPayload(new JSONObject().put("service", "hulu").put("title", "News").put("url", HULU)
                .put("position", 60).put("sent", sent).put("expires", sent + 60_000).put("slotEnd", sent + 600_000)
                .put("id", UUID.randomUUID().toString()), TvCastHelper.getOrCreateKeyPair()).toString();
    }

    /**
     * setup takes the activity through create, start and resume, so the DIAL parameter has been
     * acted on when this returns.
     */
    private static TvCastReceiverActivity receive(String param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvCastReceiverActivity.class)
                .putExtra("com.amazon.extra.DIAL_PARAM", param);
        return Robolectric.buildActivity(TvCastReceiverActivity.class, intent).setup().get();
    }

    @Test
    public void dialLaunchWakesOrOpensTheReceiver() throws Exception {
        // A versioned wake request must start nothing; a later intent with any other parameter
        // must start the receiver with that parameter unchanged.
        Intent wake = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra("com.amazon.extra.DIAL_PARAM", CastSessionManager.withVersion(CastSessionManager.newRequest("wake")).toString());
        Page page = new Page(wake);
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        page.controller.newIntent(new Intent().putExtra("com.amazon.extra.DIAL_PARAM", "channel"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(TvCastReceiverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("channel", opened.getStringExtra("com.amazon.extra.DIAL_PARAM"));
    }

    @Test
    public void anUnknownPhoneIsPairedThenItsChannelOpens() throws Exception {
        String param = guideCast(System.currentTimeMillis());
        TvCastReceiverActivity activity = receive(param);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String key = new JSONObject(param).getString("key");
        assertTrue(shadowOf(dialog).getMessage().toString().contains(MediaLinkUtils.computeKeyHash(key)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("tv-cast-receiver", 0).getBoolean("trusted:" + key, false));
        // Opening the app is delayed; 1 600 ms of main-looper time is enough for the started
        // intent to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent app = shadowOf(activity).getNextStartedActivity();
        // The hulu watch link maps to the com.hulu.plus package, with the link's last path segment
        // passed as content_id.
        assertEquals("com.hulu.plus", app.getComponent().getPackageName());
        assertEquals("0123abcd-0123-4567-89ab-0123456789ab", app.getStringExtra("content_id"));
    }

    @Test
    public void expiredOrReplayedRequestsAreRefused() throws Exception {
        TvCastReceiverActivity expired = receive(guideCast(System.currentTimeMillis() - 200_000));
        assertTrue(expired.statusView.getText().toString().contains("invalid or expired"));
        String param = guideCast(System.currentTimeMillis());
        JSONObject payload = MediaLinkUtils.verifySignedPayload(System.currentTimeMillis(), param);
        TvCastReceiverActivity first = receive(param);
        // The same verified payload is opened twice on one activity, and the second opening must
        // be reported as already used.
        first.openRequest(payload);
        first.openRequest(payload);
        assertTrue(first.statusView.getText().toString().contains("already used"));
    }

    /**
     * The server gets the same now used for sent and expires, so the command is fresh. Refusals
     * come back as IllegalArgumentException whose message is a code such as PAIRING_REQUIRED or
     * STALE_SESSION.
     */
    private static JSONObject command(SocketServer server, String key, String op, String id) throws Exception {
        long now = System.currentTimeMillis();
        return server.handleCommand(new JSONObject().put("op", op).put("id", id).put("sent", now)
                .put("expires", now + 60_000).put("senderKey", key), now);
    }

    @Test
    public void theMediaReceiverPairsAPhoneBeforeTakingCommands() throws Exception {
        Page page = new Page();
        SocketServer server = page.activity.discoveryManager;
        // The device's own public key, Base64-encoded, is used as the phone's senderKey.
        String key = Base64.getEncoder().encodeToString(TvCastHelper.getOrCreateKeyPair().getPublic().getEncoded());
        // The TV answers the phone's pair request at once, within its 6 s read, and shows its prompt.
        assertFalse(command(server, key, "pair", UUID.randomUUID().toString()).getBoolean("paired"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains(MediaLinkUtils.computeKeyHash(key)));
        try {
            command(server, key, "status", UUID.randomUUID().toString());
            fail("a phone was served before the viewer allowed it");
        } catch (IllegalArgumentException e) {
            assertEquals("PAIRING_REQUIRED", e.getMessage());
        }
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<Object> served = new AtomicReference<>();
        String id = UUID.randomUUID().toString();
        // The approved status command runs off the test thread. Its result, or the exception it
        // threw, is kept in served for checking after the thread ends.
        Thread status = new Thread(() -> {
            try {
                served.set(command(server, key, "status", id));
            } catch (Exception e) {
                served.set(e);
            }
        });
        status.start();
        // Page.await is given null while the thread is still running and true once it has ended.
        Page.await(() -> status.isAlive() ? null : true);
        assertEquals("idle", ((JSONObject) served.get()).getString("state"));
        // Sending the same id again must be refused as a stale session, though it is still within
        // its 60 s expiry.
        try {
            command(server, key, "status", id);
            fail("a replayed command was served");
        } catch (IllegalArgumentException e) {
            assertEquals("STALE_SESSION", e.getMessage());
        }
        page.controller.destroy();
        assertTrue(server.stopped);
    }

    @Test
    public void theTvIsAdvertisedWhileStarted() {
        Page page = new Page();
        NsdManager.RegistrationListener registration = app.playback2.HelperUtils.fontCache;
        ShadowNsdManager nsd = Shadow.extract(page.activity.getSystemService(NsdManager.class));
        // While started, the service is registered on port 8009; after pause and stop that
        // listener has no registration.
        assertEquals(8009, nsd.getRegisteredServiceInfo(registration).getPort());
        page.controller.pause().stop();
        assertNull(nsd.getRegisteredServiceInfo(registration));
        page.controller.destroy();
    }
}
