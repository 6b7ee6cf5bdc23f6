/*
 * Checks WebPlayerActivity, which open starts with a Pluto link, slot bounds and a title. While it
 * runs, it is the active instance that PlayerBridge commands reach. A stop command clears that
 * instance, and the activity finishes shortly after. A link off pluto.tv, or a slot that has
 * already ended, closes it as soon as it is created. A last test checks that catalog records
 * reported through MetadataFetcher arrive in the page's ourtv-service message.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.playback2.MetadataFetcher;
import app.playback2.PlayerBridge;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPlayerTest {

    /**
     * Returns the controller after setup, so the activity has already judged its link and slot.
     */
    private static ActivityController<WebPlayerActivity> open(String link, long slotStart, long slotEnd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayerActivity.class).putExtra("service", "pluto")
                .putExtra("link", link).putExtra("slotStart", slotStart).putExtra("slotEnd", slotEnd).putExtra("minutes", 60)
                .putExtra("name", "Heat");
        return Robolectric.buildActivity(WebPlayerActivity.class, intent).setup();
    }

    @Test
    public void theWebPlayerTakesPageCommandsUntilStopped() throws Exception {
        // On a TV the Pluto player is the one the page's player commands reach.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.UiModeManager.class))
                .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        Page page = new Page();
        page.activity.discoveryManager.close();
        long now = System.currentTimeMillis();
        // The slot began 60 000 ms ago and ends 120 000 ms from now.
        WebPlayerActivity player = open("https://pluto.tv/us/on-demand/movies/heat-1995", now - 60_000, now + 120_000).get();
        assertSame(player, WebPlayerActivity.activeInstance);
        JSONObject status = new PlayerBridge(page.activity).runCommand("status", new JSONObject());
        assertEquals("Heat", status.getString("title"));
        assertEquals("loading", status.getString("state"));
        // 125 000 ms of looper time runs past the slot's end, yet the player must still be open;
        // only the stop command below closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125_000));
        assertTrue(!player.isFinishing());
        // Stop answers idle and clears activeInstance at once, but the activity finishes only
        // after another 2 000 ms of looper time.
        assertEquals("idle", new PlayerBridge(page.activity).runCommand("stop", new JSONObject()).getString("state"));
        assertNull(WebPlayerActivity.activeInstance);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        assertTrue(player.isFinishing());
    }

    @Test
    public void badLinksAndEndedSlotsCloseAtOnce() {
        long now = System.currentTimeMillis();
        // A host other than pluto.tv finishes the activity; so does a valid link whose slot ended
        // 60 000 ms ago.
        assertTrue(open("https://evil.example/movies/heat", 0, 0).get().isFinishing());
        assertTrue(open("https://pluto.tv/us/on-demand/movies/heat-1995", now - 120_000, now - 60_000).get().isFinishing());
    }

    @Test
    public void catalogDiscoveriesReachThePage() throws Exception {
        // The Page is built first, and Page.idle then lets the report be delivered before the
        // latest ourtv-service message is read.
        new Page();
        MetadataFetcher.reportCatalog("tubi", new JSONObject().put("catalogId", 9).put("kind", "movie").put("name", "Heat"));
        Page.idle();
        JSONObject report = Page.last("ourtv-service").getJSONObject("catalogDiscovery");
        assertEquals("tubi", report.getString("service"));
        assertEquals(9, report.getJSONObject("record").getInt("catalogId"));
    }
}
