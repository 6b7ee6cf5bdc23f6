// Stand-in for the media library's track selection parameters (TrackSelectionParameters): disabled track types and overrides.
package tracks;

import collect.ImmutableMap;
import collect.ImmutableSet;

public class TrackSelectionState {

    public final ImmutableSet disabledTrackTypes;
    public final ImmutableMap overrides;

    public TrackSelectionState(ImmutableSet disabledTrackTypes, ImmutableMap overrides) {
        this.disabledTrackTypes = disabledTrackTypes;
        this.overrides = overrides;
    }
}
