/*
 * Unit tests, run under Robolectric, for the rules used when joining guide slots and matching
 * titles: the resume offset inside a guide slot, exact catalog title matching, finding which part
 * of a combined catalog episode a guide story is, and building deep links only for accepted links.
 * Each test calls the static helpers directly with JSON built in place and needs no page or
 * activity.
 */
package com.normerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.playback2.TitleMatcher;

import com.google.android.gms.internal.cast.GuideSlotUtils;

import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playback.GuideMatch;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void slotOffsetsStayInsideTheSlot() {
        long start = 1_000_000_000L;
        // Ten minutes in with a 5 s lead and time to spare: 600 + 5 + 8.
        assertEquals(613, GuideSlotUtils.resumeSeconds(start, start + 3_600_000, start + 600_000, 5));
        // Now equal to the slot's end already counts as outside, so the end is exclusive; one
        // millisecond before the start and a negative lead also give -1.
        assertEquals(-1, GuideSlotUtils.resumeSeconds(start, start + 3_600_000, start + 3_600_000, 5));
        assertEquals(-1, GuideSlotUtils.resumeSeconds(start, start + 3_600_000, start - 1, 5));
        assertEquals(-1, GuideSlotUtils.resumeSeconds(start, start + 3_600_000, start + 600_000, -1));
    }

    @Test
    public void titlesMustMatchExactly() throws Exception {
        JSONObject catalog = new JSONObject().put("catalogId", 5).put("kind", "movie").put("name", "Heat").put("year", 1995);
        TitleMatcher.requireExactMatch(catalog, new JSONObject().put("catalogId", 5).put("kind", "movie").put("name", "heat").put("year", 0));
        for (JSONObject wrong : new JSONObject[]{
                new JSONObject().put("catalogId", 5).put("kind", "movie").put("name", "Heat").put("year", 1996),
                new JSONObject().put("catalogId", 6).put("kind", "movie").put("name", "Heat"),
                new JSONObject().put("catalogId", 5).put("kind", "series").put("name", "Heat")}) {
            // fail throws AssertionError, which the catch for IllegalArgumentException does not
            // take, so a wrong match still fails the test.
            try {
                TitleMatcher.requireExactMatch(catalog, wrong);
                fail("matched " + wrong);
            } catch (IllegalArgumentException e) {
                assertEquals("NO_EXACT_MATCH", e.getMessage());
            }
        }
    }

    /**
     * Season is always 1, and name and title get the same text.
     */
    private static JSONObject episode(int number, String title) throws Exception {
        return new JSONObject().put("season", 1).put("episode", number).put("name", title).put("title", title);
    }

    /**
     * The guide has three stories while the catalog joins Sea and Sky into episode 2, "Sea / Sky".
     * Guide episode 3, Sky, must map to part 2 of 2; the Pilot, which is not split, gives null.
     */
    @Test
    public void aCatalogEpisodeCanHoldTwoGuideStories() throws Exception {
        JSONArray guide = new JSONArray().put(episode(1, "Pilot")).put(episode(2, "Sea")).put(episode(3, "Sky"));
        JSONArray catalog = new JSONArray().put(episode(1, "Pilot").put("durationMs", 1_320_000))
                .put(episode(2, "Sea / Sky").put("durationMs", 1_320_000));
        Function<String, String> normalize = title -> title.toLowerCase().trim();
        GuideMatch match = GuideSlotUtils.matchPart(guide, catalog, episode(3, "Sky"), normalize, 2);
        assertNotNull(match);
        assertEquals(2, match.part);
        assertEquals(2, match.partCount);
        assertNull(GuideSlotUtils.matchPart(guide, catalog, episode(1, "Pilot"), normalize, 2));
    }

    /**
     * A watch link on the accepted host comes back unchanged; a link on any other host throws
     * IllegalArgumentException, and the empty catch accepts that while a returned value fails the
     * test.
     */
    @Test
    public void deepLinksAreBuiltOnlyForSupportedLinks() throws Exception {
        String hulu = "https://www.hulu.com/watch/0123abcd-0123-4567-89ab-0123456789ab";
        assertEquals(hulu, app.media.MediaLinkUtils.buildDeepLink("hulu", hulu, 60));
        try {
            app.media.MediaLinkUtils.buildDeepLink("hulu", "https://evil.example/watch/x", 60);
            fail("built a link for another host");
        } catch (IllegalArgumentException expected) {
        }
    }
}
