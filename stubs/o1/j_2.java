// Stand-in for the media library's track selection parameters (DefaultTrackSelector.Parameters / TrackSelectionParameters).
package o1;

import collect.ImmutableMap;
import collect.ImmutableSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class j_2 extends tracks.TrackSelectionState {

    public final String preferredTextLanguage;

    public final boolean textOnlyForced;

    j_2(String preferredTextLanguage, boolean textOnlyForced, Set<Integer> disabledTrackTypes, Map<u0.u0_2, u0.v0_2> overrides) {
        super(new ImmutableSet<>(disabledTrackTypes), new ImmutableMap<>(overrides));
        this.preferredTextLanguage = preferredTextLanguage;
        this.textOnlyForced = textOnlyForced;
    }

    public j_2() {
        this(null, false, Collections.emptySet(), Collections.emptyMap());
    }
}
