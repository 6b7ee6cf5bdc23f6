// Stand-in for the Cast load request (MediaLoadRequestData): keeps the values it is built with.
package castmedia;

import com.google.android.gms.cast.MediaInfo;

public final class LoadRequestData {

    public final MediaInfo mediaInfo;

    public final Object queueData;

    public final Boolean autoplay;

    public final long currentTime;

    public final double playbackRate;

    public final Object activeTrackIds;

    public final Object customData;

    public final long requestId;

    public LoadRequestData(MediaInfo mediaInfo, Object queueData, Boolean autoplay, long currentTime,
            double playbackRate, Object activeTrackIds, Object customData, Object credentials, Object credentialsType,
            Object atvCredentials, Object atvCredentialsType, long requestId) {
        this.mediaInfo = mediaInfo;
        this.queueData = queueData;
        this.autoplay = autoplay;
        this.currentTime = currentTime;
        this.playbackRate = playbackRate;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
        this.requestId = requestId;
    }
}
