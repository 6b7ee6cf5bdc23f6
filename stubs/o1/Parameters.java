// Stand-in for the media library's track selection parameters (DefaultTrackSelector.Parameters / TrackSelectionParameters).
package o1;

import collect.ImmutableMap;
import collect.ImmutableSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Keeps only the text language, forced-text flag, disabled track types and overrides; the media
 * library's parameters carry many more settings.
 */
public final class Parameters extends tracks.TrackSelectionState {

    public final String preferredTextLanguage;

    public final boolean textOnlyForced;

    Parameters(String preferredTextLanguage, boolean textOnlyForced, Set<Integer> disabledTrackTypes, Map<u0.TrackGroup, u0.TrackSelectionOverride> overrides) {
        super(new ImmutableSet<>(disabledTrackTypes), new ImmutableMap<>(overrides));
        this.preferredTextLanguage = preferredTextLanguage;
        this.textOnlyForced = textOnlyForced;
    }

    public Parameters() {
        this(null, false, Collections.emptySet(), Collections.emptyMap());
    }
}
