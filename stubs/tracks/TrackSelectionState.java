// Stand-in for the media library's track selection parameters (TrackSelectionParameters): disabled track types and overrides.
package tracks;

import collect.TrackGroupMap;
import collect.TrackSet;

public class TrackSelectionState {

    public final TrackSet disabledTrackTypes;
    public final TrackGroupMap overrides;

    public TrackSelectionState(TrackSet disabledTrackTypes, TrackGroupMap overrides) {
        this.disabledTrackTypes = disabledTrackTypes;
        this.overrides = overrides;
    }
}
