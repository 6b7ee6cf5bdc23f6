// Stand-in for the media library's playlist timeline (PlaylistTimeline): d is its window count, p() tells whether it is empty.
package app.playback;

import java.util.ArrayList;
import java.util.List;

public final class n1_2 {

    public final int d;

    final List<Object> uids = new ArrayList<>();

    public n1_2(ArrayList holders, l1.DefaultShuffleOrder shuffleOrder) {
        for (Object holder : holders) {
            uids.add(((SourceInfoHolder) holder).getUid());
        }
        // d counts holders; the media library sums child windows.
        this.d = uids.size();
    }

    public boolean p() {
        return d == 0;
    }
}
