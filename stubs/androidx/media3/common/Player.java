// Stand-in for the media library's player interface (Player), the playback states the app reads.
package androidx.media3.common;

public interface Player {

    int STATE_READY = 3;
    int STATE_ENDED = 4;
}
