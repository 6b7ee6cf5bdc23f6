// Stand-in for the media library's audio track position tracker, which wraps the platform AudioTrack.
package app.audio;

import android.media.AudioTrack;

public final class TrackWrapper {

    public AudioTrack audioTrack;
}
