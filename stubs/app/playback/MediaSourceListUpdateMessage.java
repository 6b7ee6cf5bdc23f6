// Stand-in for the internal player's set-media-sources message (ExoPlayerImplInternal.MediaSourceListUpdateMessage).
package app.playback;

import java.util.ArrayList;

public final class MediaSourceListUpdateMessage {

    public final ArrayList a;

    public MediaSourceListUpdateMessage(ArrayList a, l1.DefaultShuffleOrder b, int c, long d) {
        // Only the list is kept; the shuffle order, start index and position are dropped, unlike
        // the library's message.
        this.a = a;
    }
}
