// Stand-in for the Cast queue item (MediaQueueItem): keeps the media and the timing values it is given.
package i4;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class o_2 {

    public MediaInfo g;

    public int itemId;

    public boolean autoplay;

    public double j;

    public double k;

    public double l;

    public Object activeTrackIds;

    public Object customData;

    public o_2(MediaInfo media, int itemId, boolean autoplay, double startTime, double playbackDuration,
            double preloadTime, Object activeTrackIds, Object customData) {
        this.g = media;
        this.itemId = itemId;
        this.autoplay = autoplay;
        this.j = startTime;
        this.k = playbackDuration;
        this.l = preloadTime;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
    }

    public o_2(JSONObject json) throws JSONException {
        JSONObject media = json.optJSONObject("media");
        if (media != null) {
            String streamType = media.optString("streamType", "NONE");
            int type = "BUFFERED".equals(streamType) ? 1 : "LIVE".equals(streamType) ? 2 : 0;
            long duration = media.has("duration") ? (long) (media.getDouble("duration") * 1000.0d) : -1L;
            this.g = new MediaInfo(media.optString("contentId", null), type, media.optString("contentType", null),
                    null, duration, null, null, null, null, null, null, null, -1L, null, null, null, null);
        }
        this.itemId = json.optInt("itemId", 0);
        this.autoplay = json.optBoolean("autoplay", true);
        this.j = json.optDouble("startTime", Double.NaN);
        this.k = json.optDouble("playbackDuration", Double.POSITIVE_INFINITY);
        this.l = json.optDouble("preloadTime", 0.0d);
        this.customData = json.optJSONObject("customData");
    }
}
