// Stand-in for the media library's source that masks its child's timeline until it is known (MaskingMediaSource).
package app.source;

import app.timeline.SourceTimeline;

public final class MaskingSource extends BaseSource {

    private final BaseSource mediaSource;
    private final boolean useLazyPreparation;
    public SourceTimeline timeline = new SourceTimeline();

    public MaskingSource(BaseSource mediaSource, boolean useLazyPreparation) {
        if (mediaSource == null) {
            throw new NullPointerException("mediaSource");
        }
        this.mediaSource = mediaSource;
        this.useLazyPreparation = useLazyPreparation;
    }
}
