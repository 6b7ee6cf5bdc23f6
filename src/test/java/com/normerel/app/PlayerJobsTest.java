/*
 * Robolectric tests for the player's lifecycle and its id-tagged commands, seen from the page:
 * play and close, the end of a finite playlist, a live playlist, a stream that fails, a non-HTTP
 * URL, and each command's reply. The tests expect a.m3u8 to end soon after 285 s, live.m3u8 to
 * keep playing, and gone.m3u8 to answer with an HTTP error. Command ids are kept distinct within a
 * test so each reply is found by its own id.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * Starts a.m3u8 at 5 s with playbackId p1; the status check relies on this start position.
     */
    private static final String PLAY = "{\"type\":\"play\",\"options\":{\"url\":\"https://cdn.example.com/a.m3u8\","
            + "\"playbackId\":\"p1\",\"title\":\"News\",\"positionMs\":5000}}";

    /**
     * args is inserted as raw JSON, so callers pass an object literal such as {} or
     * {"positionMs":60000}. The reply is read for this id on the ourtv-player event.
     */
    private static JSONObject command(Page page, String id, String command, String args) throws Exception {
        page.post("{\"type\":\"player\",\"id\":\"" + id + "\",\"command\":\"" + command + "\",\"args\":" + args + "}");
        return Page.reply("ourtv-player", id);
    }

    /**
     * Play shows the player view and title and reports started with the playbackId; close must
     * report progress and then closed before the player is released and the view hidden.
     */
    @Test
    public void playShowsThePlayerAndCloseReportsProgressThenClosed() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        assertEquals(View.VISIBLE, page.activity.playerView.getVisibility());
        assertEquals("News", page.activity.titleView.getText().toString());
        assertEquals("p1", Page.player("started").getString("playbackId"));
        page.post("{\"type\":\"close\"}");
        // Counted after the close, so the last two events are the ones it produced: with n events,
        // index n-1 is closed and n-2 is progress.
        int events = RecordingWebView.events("ourtv-player").size();
        assertEquals("closed", Page.last("ourtv-player").getString("type"));
        String progress = RecordingWebView.events("ourtv-player").get(events - 2);
        assertTrue(progress.contains("\"type\":\"progress\""));
        assertNull(page.activity.player);
        assertEquals(View.GONE, page.activity.playerView.getVisibility());
    }

    /**
     * Starting at 285 s with a next title, 2 s of looper time bring up the credits panel; 14 s
     * more, 16 in all, end the playback, and the ended event keeps playbackId p3 before the player
     * is released.
     */
    @Test
    public void theEndOfThePlaylistShowsTheCreditsPanelThenEnds() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"play\",\"options\":{\"url\":\"https://cdn.example.com/a.m3u8\",\"playbackId\":\"p3\","
                + "\"positionMs\":285000,\"next\":\"Episode 2\"}}");
        Page.player("started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.activity.creditsPanel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("p3", Page.last("ourtv-player").getString("playbackId"));
        assertEquals("ended", Page.last("ourtv-player").getString("type"));
        assertNull(page.activity.player);
    }

    /**
     * A live playlist started at 30 s keeps playing through 60 s of looper time and never sends
     * ended.
     */
    @Test
    public void aLivePlaylistPlaysOnPastItsSegments() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"play\",\"options\":{\"url\":\"https://cdn.example.com/live.m3u8\",\"playbackId\":\"l1\",\"positionMs\":30000}}");
        Page.player("started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("playing", command(page, "s1", "status", "{}").getJSONObject("value").getString("state"));
        assertEquals(0, RecordingWebView.events("ourtv-player").stream().filter(e -> e.contains("\"type\":\"ended\"")).count());
    }

    /**
     * The error message is the name of the playback error code, here the bad HTTP status, and the
     * player is released.
     */
    @Test
    public void aMissingStreamIsAnError() throws Exception {
        Page page = new Page();
        page.post("{\"type\":\"play\",\"options\":{\"url\":\"https://cdn.example.com/gone.m3u8\",\"playbackId\":\"p4\"}}");
        assertEquals("ERROR_CODE_IO_BAD_HTTP_STATUS", Page.player("error").getString("message"));
        assertNull(page.activity.player);
    }

    @Test
    public void onlyHttpUrlsArePlayed() {
        Page page = new Page();
        page.post("{\"type\":\"play\",\"options\":{\"url\":\"file:///sdcard/a.mp4\",\"playbackId\":\"p2\"}}");
        assertNull(page.activity.player);
    }

    /**
     * Each command's reply carries the player's state after the command, so the value can be
     * checked at once. positionMs is at least 5000 because play started there; seek reports
     * exactly the requested 60000.
     */
    @Test
    public void commandsDriveThePlayerAndReportItsStatus() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        JSONObject status = command(page, "c1", "status", "{}").getJSONObject("value");
        assertEquals("playing", status.getString("state"));
        assertEquals("p1", status.getString("playbackId"));
        assertTrue(status.getLong("positionMs") >= 5000);
        assertEquals("paused", command(page, "c2", "pause", "{}").getJSONObject("value").getString("state"));
        assertEquals(60000, command(page, "c3", "seek", "{\"positionMs\":60000}").getJSONObject("value").getLong("positionMs"));
        assertEquals(0.5, command(page, "c4", "volume", "{\"volume\":0.5}").getJSONObject("value").getDouble("volume"), 0.001);
        assertEquals(1.5, command(page, "c5", "speed", "{\"speed\":1.5}").getJSONObject("value").getDouble("speed"), 0.001);
        assertEquals("playing", command(page, "c6", "play", "{}").getJSONObject("value").getString("state"));
    }

    /**
     * Before any play, a command gets PLAYER_UNAVAILABLE. With a player, an unknown command and a
     * track request for trackId 7:0 are both refused as INVALID_COMMAND.
     */
    @Test
    public void commandErrorsAreReported() throws Exception {
        Page page = new Page();
        JSONObject noPlayer = command(page, "e1", "pause", "{}");
        assertFalse(noPlayer.getBoolean("ok"));
        assertEquals("PLAYER_UNAVAILABLE", noPlayer.getString("error"));
        page.post(PLAY);
        Page.player("started");
        assertEquals("INVALID_COMMAND", command(page, "e2", "rewind", "{}").getString("error"));
        assertEquals("INVALID_COMMAND", command(page, "e3", "track", "{\"trackType\":\"audio\",\"trackId\":\"7:0\"}").getString("error"));
    }

    /**
     * page.controller drives the activity lifecycle: i() reads false after pause and true again
     * after resume. The stop command reports idle and releases the player.
     */
    @Test
    public void stopClosesThePlayerAndPauseResumesWithTheActivity() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        page.controller.pause();
        assertFalse(page.activity.player.i());
        page.controller.resume();
        assertTrue(page.activity.player.i());
        assertEquals("idle", command(page, "s1", "stop", "{}").getJSONObject("value").getString("state"));
        assertNull(page.activity.player);
    }
}
