// Stand-in for the Cast load request (MediaLoadRequestData): keeps the media, autoplay, start time and rate it is built with.
package castmedia;

import com.google.android.gms.cast.MediaInfo;

public final class LoadRequestData {

    public final MediaInfo mediaInfo;

    public final Boolean autoplay;

    public final long currentTime;

    public final double playbackRate;

    /**
     * Queue data, active tracks, custom data, credentials and request id are dropped, unlike
     * MediaLoadRequestData.
     */
    public LoadRequestData(MediaInfo mediaInfo, Object queueData, Boolean autoplay, long currentTime,
            double playbackRate, Object activeTrackIds, Object customData, Object credentials, Object credentialsType,
            Object atvCredentials, Object atvCredentialsType, long requestId) {
        this.mediaInfo = mediaInfo;
        this.autoplay = autoplay;
        this.currentTime = currentTime;
        this.playbackRate = playbackRate;
    }
}
