// Stand-in for the internal player's set-media-sources message (ExoPlayerImplInternal.MediaSourceListUpdateMessage).
package app.playback;

import java.util.ArrayList;

public final class k0_2 {

    public final ArrayList a;

    public k0_2(ArrayList a, l1.g1_2 b, int c, long d) {
        this.a = a;
    }
}
