/*
 * Carries a slot's content id, index and count, plus optional timing that applyOffsets writes into
 * a slot JSON object. When a change is needed, the object is copied through toString before being
 * edited, so the caller's object stays as it was. When nothing applies, the same object is
 * returned.
 */
package app.playback2;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlotTiming {
    public final String contentId;
    public final int slotIndex;
    public final int slotCount;
    public final long startOffsetMs;
    public final long durationMs;
    public final double storyStartSec;

    public SlotTiming(String contentId, int slotIndex, int slotCount) {
        // Zero offset, zero duration and a storyStartSec of -1 make applyOffsets return its input
        // unchanged.
        this(contentId, slotIndex, slotCount, 0L, 0L, -1.0d);
    }

    public SlotTiming(String contentId, int slotIndex, int slotCount, long startOffsetMs, long durationMs, double storyStartSec) {
        this.contentId = contentId;
        this.slotIndex = slotIndex;
        this.slotCount = slotCount;
        this.startOffsetMs = startOffsetMs;
        this.durationMs = durationMs;
        this.storyStartSec = storyStartSec;
    }

    public final JSONObject applyOffsets(JSONObject json) throws JSONException {
        double storyStart = this.storyStartSec;
        // A negative storyStartSec means unset. 0 counts as set and writes storyStart 0.
        if (storyStart >= 0.0d) {
            json = new JSONObject(json.toString()).put("storyStart", storyStart);
        }
        long offset = this.startOffsetMs;
        long duration = this.durationMs;
        // Slot fields change only when there is an offset or a duration and the object already has
        // slotStart. Without slotStart, slotEnd is left alone too.
        if ((offset != 0 || duration != 0) && json.has("slotStart")) {
            long slotStart = json.getLong("slotStart") + offset;
            // Shifts the slot and caps its end. slotStart 1000, offset 500, duration 2000 and
            // slotEnd 5000 give 1500 and 3500. A missing slotEnd counts as Long.MAX_VALUE, and a
            // duration of 0 leaves the end uncapped.
            json = new JSONObject(json.toString()).put("slotStart", slotStart).put("slotEnd", duration == 0 ? json.optLong("slotEnd", Long.MAX_VALUE) : Math.min(json.optLong("slotEnd", Long.MAX_VALUE), slotStart + duration));
        }
        return json;
    }
}
