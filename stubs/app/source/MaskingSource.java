// Stand-in for the media library's source that masks its child's timeline until it is known (MaskingMediaSource).
package app.source;

import app.timeline.SourceTimeline;

public final class MaskingSource extends BaseSource {

    public SourceTimeline timeline;

    /**
     * Both arguments are dropped and timeline stays null; the library wraps the source.
     */
    public MaskingSource(BaseSource mediaSource, boolean useLazyPreparation) {
    }
}
