/*
 * Runs the app's media-cast and cast-dialog page messages end to end. Each test builds a fresh
 * Page, posts JSON as the page would, and reads the events the WebView dispatched back through
 * RecordingWebView's log, which the Page constructor clears. With no device connected, commands
 * either answer at once or open a chooser dialog whose button outcome becomes the reply. The
 * Google test changes process-wide cast and route state and restores it in its finally block, so
 * later tests in the same JVM start without a session.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import app.playback2.CastSessionManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    /**
     * Post idles the main looper, so a reply made on that looper is already logged when Page.last
     * reads it. Checking the id keeps an older reply from passing. The id and command are spliced
     * into the JSON unescaped, so they must contain no quotes.
     */
    private static JSONObject cast(Page page, String id, String command) throws Exception {
        page.post("{\"type\":\"media-cast\",\"id\":\"" + id + "\",\"command\":\"" + command + "\",\"payload\":{}}");
        JSONObject reply = Page.last("ourtv-media-cast");
        assertEquals(id, reply.getString("id"));
        return reply;
    }

    @Test
    public void mediaCastAnswersWithoutADevice() throws Exception {
        Page page = new Page();
        JSONObject capabilities = cast(page, "m1", "capabilities").getJSONObject("value");
        assertTrue(capabilities.getBoolean("firetv"));
        assertFalse(capabilities.getBoolean("google"));
        assertEquals("idle", cast(page, "m2", "destination").getJSONObject("value").getString("state"));
        // Commands that need a connected device answer DEVICE_DISCONNECTED, while destination and
        // status report idle, and an unknown command such as rewind answers INVALID_COMMAND.
        assertEquals("DEVICE_DISCONNECTED", cast(page, "m3", "save-default").getString("error"));
        assertEquals("idle", cast(page, "m4", "status").getJSONObject("value").getString("state"));
        assertEquals("DEVICE_DISCONNECTED", cast(page, "m5", "pause").getString("error"));
        assertEquals("INVALID_COMMAND", cast(page, "m6", "rewind").getString("error"));
        // The count is taken first because an id containing a space is dropped with no reply at
        // all, so the count must stay the same.
        int replies = Page.count("ourtv-media-cast");
        page.post("{\"type\":\"media-cast\",\"id\":\"no good\",\"command\":\"status\",\"payload\":{}}");
        assertEquals(replies, Page.count("ourtv-media-cast"));
    }

    @Test
    public void loadWithNothingConnectedOffersTheTvChooser() throws Exception {
        Page page = new Page();
        // A load with nothing connected gets no reply yet; it opens the chooser, and only the
        // chooser's outcome answers request l1.
        page.post("{\"type\":\"media-cast\",\"id\":\"l1\",\"command\":\"load\",\"payload\":{\"url\":\"https://cdn.example.com/a.mp4\"}}");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose your TV", shadowOf(chooser).getTitle().toString());
        chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets any main-looper work the click started finish before the reply is read, here
        // CANCELED for the dismissed chooser.
        Page.idle();
        JSONObject reply = Page.last("ourtv-media-cast");
        assertEquals("l1", reply.getString("id"));
        assertEquals("CANCELED", reply.getString("error"));
    }

    @Test
    public void theGuideCastDialogSearchesForTvs() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"cast-dialog\",\"target\":\"t1\",\"mode\":\"choose\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Any other mode plays on this phone at once.
        page.post("{\"type\":\"cast-dialog\",\"target\":\"t2\",\"mode\":\"phone\"}");
        // In phone mode the reply comes under ourtv-cast and carries the target as its id.
        assertEquals("t2", Page.last("ourtv-cast").getString("id"));
    }

    @Test
    public void aChosenGoogleCastDeviceKeepsWhatIsLoaded() throws Exception {
        // As the launcher's cast-device step: Play services present and a Cast device on the network.
        castdevice.CastDeviceHost.add("Living Room");
        // Everything after the device is added runs under try so that the finally block restores
        // shared state even when an assertion fails.
        try {
            Page page = new Page();
            page.post("{\"type\":\"media-cast\",\"id\":\"g1\",\"command\":\"choose-google\"}");
            ArrayList<View> devices = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(devices, "Living Room", View.FIND_VIEWS_WITH_TEXT);
            // Clicking the first view showing the device name selects it; get(0) throws if the
            // chooser lists no such device.
            devices.get(0).performClick();
            Page.idle();
            assertEquals("Living Room", Page.last("ourtv-media-cast").getJSONObject("value").getString("deviceName"));
            page.post("{\"type\":\"media-cast\",\"id\":\"l1\",\"command\":\"load\",\"payload\":"
                    + "{\"url\":\"https://cdn.example.com/a.m3u8\",\"playbackId\":\"x1\",\"title\":\"News\"}}");
            // Status after the load reports what was loaded, its title and a playing state, which
            // shows the chosen device kept the load.
            JSONObject status = cast(page, "s1", "status").getJSONObject("value");
            assertEquals("News", status.getString("title"));
            assertEquals("playing", status.getString("state"));
            cast(page, "d1", "disconnect");
            assertNull(j4.CastContext.b(org.robolectric.RuntimeEnvironment.getApplication()).c.c());
        } finally {
            p4.GoogleApiAvailability.d.availability = 1;
            mediaroute.Router.globalState = null;
            // Ending the session here covers a failure that happened before the disconnect command
            // ran.
            j4.CastContext.b(org.robolectric.RuntimeEnvironment.getApplication()).c.endSession(true);
        }
    }

    @Test
    public void aTvThatRefusesThePhoneOffersToPairAgain() throws Exception {
        Page page = new Page();
        // As a pairing leaves the phone: the TV's pin is held. A test has no private address to reach a
        // TV at, so the TV is at 127.0.0.1, where the phone's request gets PAIRING_REQUIRED as from a TV
        // that no longer serves it.
        CastSessionManager phone = (CastSessionManager) page.activity.castManager.fireTvSession;
        // Setting the host, pin and target directly sends the load to the firetv session as if
        // pairing had already taken place.
        phone.host = "127.0.0.1";
        phone.pin = "tv-key";
        page.activity.castManager.target = "firetv";
        page.post("{\"type\":\"media-cast\",\"id\":\"l1\",\"command\":\"load\",\"payload\":{\"url\":\"https://cdn.example.com/a.m3u8\",\"playbackId\":\"x1\"}}");
        // The refusal arrives from background work, so the test polls for the dialog instead of
        // reading it at once.
        AlertDialog offer = Page.dialog();
        assertEquals("Pair with the TV again?", shadowOf(offer).getTitle().toString());
        // The load is answered with PAIRING_REQUIRED even while the offer to pair again is still
        // showing.
        assertEquals("PAIRING_REQUIRED", Page.reply("ourtv-media-cast", "l1").getString("error"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        // Accepting the offer clears the session's dialog reference.
        assertNull(phone.dialog);
        // Pairing again asks the TV for its identity and answers the load's request with the outcome.
        Page.await(() -> Page.count("ourtv-media-cast") == 2 ? true : null);
        assertFalse(Page.last("ourtv-media-cast").getBoolean("ok"));
    }
}
