// Stand-in for the media library's media period host that is told of a new track selection.
package app.source;

import app.track.TrackSelection;

public interface SourceHost {

    void handleSelection(TrackSelection selection);
}
