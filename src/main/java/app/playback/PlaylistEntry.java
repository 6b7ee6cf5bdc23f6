/*
 * Holds one playlist item: its source wrapped in a MaskingSource, its window offset in the
 * playlist, the period ids recorded for it, a removal flag and an identity token.
 */
package app.playback;

import app.source.BaseSource;
import app.source.MaskingSource;
import app.timeline.SourceTimeline;

import java.util.ArrayList;

public final class PlaylistEntry implements SourceInfoHolder {
    public final MaskingSource mediaSource;
    public int windowIndex;
    public final ArrayList children;
    public boolean removed;
    public final Object uid;

    public PlaylistEntry(BaseSource mediaSource, boolean shuffleOrder) {
        this.mediaSource = new MaskingSource(mediaSource, shuffleOrder);
        this.children = new ArrayList();
        // A fresh Object, so each entry's uid is distinct and compares by identity.
        this.uid = new Object();
    }

    @Override
    public final Object getUid() {
        return this.uid;
    }

    @Override
    public final SourceTimeline getTimeline() {
        return this.mediaSource.timeline;
    }
}
