/*
 * Robolectric tests for the native player's on-screen controls. Each test sends a play message and
 * waits for the started event, then presses buttons, hides the controller, advances the main
 * looper, sends title or captions messages or a key event, and checks view visibility, the player
 * and the events sent to the page. Named views are reached through fields on page.activity, while
 * buttons without a field are found by a depth-first search of rootLayout for an exact label.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    /**
     * positionMs 5000 starts playback inside the intro range 0–60000, so the skip-intro button has
     * a reason to appear; next gives the up-next title used by the next button.
     */
    private static final String PLAY = "{\"type\":\"play\",\"options\":{\"url\":\"https://cdn.example.com/a.m3u8\","
            + "\"playbackId\":\"p1\",\"title\":\"News\",\"positionMs\":5000,\"next\":\"Episode 2\","
            + "\"skips\":[{\"kind\":\"intro\",\"startMs\":0,\"endMs\":60000}]}}";

    /**
     * Returns the last TextView, in depth-first order, whose text equals the label, or null when
     * none matches.
     */
    private static TextView button(Page page, String text) {
        ViewGroupSearch search = new ViewGroupSearch(text);
        search.visit(page.activity.rootLayout);
        return search.found;
    }

    private static final class ViewGroupSearch {
        final String text;
        TextView found;

        ViewGroupSearch(String text) {
            this.text = text;
        }

        void visit(View view) {
            // contentEquals compares against the CharSequence, so a styled label still matches its
            // plain characters; a matching view's children are not searched.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                found = (TextView) view;
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    visit(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * The control bar is shown and hidden together with the player view's own controller.
     */
    @Test
    public void theControlBarFollowsThePlayerControls() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        assertEquals(View.VISIBLE, page.activity.controlsBar.getVisibility());
        page.activity.playerView.hideController();
        assertEquals(View.GONE, page.activity.controlsBar.getVisibility());
    }

    /**
     * The looper is advanced 1.1 s so timed updates have run before the skip button is checked.
     * After the click, x() must be at least 60000, the intro's endMs, and the button must be gone.
     */
    @Test
    public void skipIntroShowsInTheIntroAndSeeksPastIt() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, page.activity.skipIntroButton.getVisibility());
        page.activity.skipIntroButton.performClick();
        assertTrue(page.activity.player.x() >= 60000);
        assertEquals(View.GONE, page.activity.skipIntroButton.getVisibility());
    }

    /**
     * Clicking "Picture: Fit" sets resize mode 4 and the button's label changes to "Picture:
     * Fill". Next sends a next event and shows a placeholder title while the page looks; Sources
     * sends a sources event and releases the player.
     */
    @Test
    public void nextSourcesAndPictureButtons() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        button(page, "Picture: Fit").performClick();
        assertEquals(4, page.activity.playerView.getResizeMode());
        assertTrue(button(page, "Picture: Fill") != null);
        page.activity.nextButton.performClick();
        assertEquals("next", Page.last("ourtv-player").getString("type"));
        assertEquals("Finding the next episode…", page.activity.titleView.getText().toString());
        button(page, "Sources").performClick();
        assertTrue(RecordingWebView.events("ourtv-player").stream().anyMatch(e -> e.contains("\"type\":\"sources\"")));
        assertNull(page.activity.player);
    }

    /**
     * startsAt is a minute ahead, so the remaining time in the middle of the toast changes with
     * the clock; only its fixed start and the title and subtitle lines at its end are checked.
     */
    @Test
    public void theUpNextToastShowsTheTitleItIsGiven() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        page.post("{\"type\":\"title\",\"options\":{\"title\":\"Late Show\",\"subtitle\":\"Next\",\"startsAt\":" + (System.currentTimeMillis() + 60_000) + "}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, page.activity.toastView.getVisibility());
        assertTrue(page.activity.toastView.getText().toString().startsWith("UP NEXT · in "));
        assertTrue(page.activity.toastView.getText().toString().endsWith("\nLate Show\nNext"));
    }

    /**
     * Scale 1.5 multiplies the subtitle view's default fraction: 0.0533 × 1.5 = 0.07995. Scale 9
     * leaves the size at 0.0533, as if unscaled, and a message without background clears the
     * background colour back to 0.
     */
    @Test
    public void captionStyleReachesTheSubtitleView() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        page.post("{\"type\":\"captions\",\"options\":{\"scale\":1.5,\"background\":true}}");
        androidx.media3.ui.SubtitleView view = page.activity.playerView.getSubtitleView();
        assertEquals(0.07995f, view.fractionalTextSize, 1e-6f);
        assertEquals(0xCC000000, view.style.backgroundColor);
        page.post("{\"type\":\"captions\",\"options\":{\"scale\":9}}");
        assertEquals(0.0533f, view.fractionalTextSize, 1e-6f);
        assertEquals(0, view.style.backgroundColor);
    }

    /**
     * A digit key pressed while the player is showing is not kept by the player: it reaches the
     * page as an ourtv-remote event with action digit and the digit's value.
     */
    @Test
    public void digitsReachThePageWhileThePlayerIsOpen() throws Exception {
        Page page = new Page();
        page.post(PLAY);
        Page.player("started");
        page.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_7));
        org.json.JSONObject remote = Page.last("ourtv-remote");
        assertEquals("digit", remote.getString("action"));
        assertEquals(7, remote.getInt("digit"));
    }

    /**
     * The UI mode is set to television before Page is built, so the activity is created in TV mode
     * and shows the loading overlay on play. The overlay must be gone 800 ms of looper time after
     * started.
     */
    @Test
    public void theTvLoadingOverlayGoesAwayOnceTunedIn() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.app.UiModeManager.class))
                .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        keystore.AndroidKeyStoreProvider.install();
        Page page = new Page();
        page.activity.discoveryManager.close();
        page.post(PLAY);
        assertTrue(page.activity.loadingOverlay != null);
        Page.player("started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(page.activity.loadingOverlay);
    }
}
