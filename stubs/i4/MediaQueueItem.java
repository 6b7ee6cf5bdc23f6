// Stand-in for the Cast queue item (MediaQueueItem): keeps the media and the timing values it is given.
package i4;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaQueueItem {

    public MediaInfo g;

    public double j;

    public double k;

    public double l;

    public MediaQueueItem(MediaInfo media, int itemId, boolean autoplay, double startTime, double playbackDuration,
            double preloadTime, Object activeTrackIds, Object customData) {
        this.g = media;
        this.j = startTime;
        this.k = playbackDuration;
        this.l = preloadTime;
    }

    /**
     * Reads only the media duration and the three timings, whereas Cast's MediaQueueItem also
     * parses itemId, autoplay, active tracks and custom data.
     */
    public MediaQueueItem(JSONObject json) throws JSONException {
        JSONObject media = json.optJSONObject("media");
        if (media != null) {
            long duration = media.has("duration") ? (long) (media.getDouble("duration") * 1000.0d) : -1L;
            this.g = new MediaInfo(null, 0, null, null, duration, null, null, null, null, null, null, null, -1L, null,
                    null, null, null);
        }
        this.j = json.optDouble("startTime", Double.NaN);
        this.k = json.optDouble("playbackDuration", Double.POSITIVE_INFINITY);
        this.l = json.optDouble("preloadTime", 0.0d);
    }
}
