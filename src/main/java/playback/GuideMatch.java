/*
 * Immutable result built by GuideSlotUtils.matchPart; part counts from 1, e.g. part 2 of 3 with
 * score 1200.0 starts 20 minutes into the episode.
 */
package playback;

import org.json.JSONObject;

/**
 * A catalog episode that covers the guide slot as part of a longer episode: part of partCount,
 * with score the second the slot's story starts at in the episode, or -1 when unknown.
 */
public final class GuideMatch {
    public final JSONObject episode;
    public final int part;
    public final int partCount;
    public final double score;

    public GuideMatch(JSONObject episode, int part, int partCount, double score) {
        this.episode = episode;
        this.part = part;
        this.partCount = partCount;
        this.score = score;
    }
}
