// Stand-in for the media library's playlist entry view (MediaSourceInfoHolder): its uid and its current timeline.
package app.playback;

import app.timeline.SourceTimeline;

public interface SourceInfoHolder {

    Object getUid();

    SourceTimeline getTimeline();
}
