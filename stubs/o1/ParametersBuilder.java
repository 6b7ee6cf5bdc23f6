// Stand-in for the media library's track selection parameters builder (DefaultTrackSelector.Parameters.Builder).
package o1;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ParametersBuilder {

    private String preferredTextLanguage;

    private boolean textOnlyForced;

    private final Set<Integer> disabledTrackTypes;

    private final Map<u0.TrackGroup, u0.TrackSelectionOverride> overrides;

    public ParametersBuilder(Parameters parameters) {
        preferredTextLanguage = parameters.preferredTextLanguage;
        textOnlyForced = parameters.textOnlyForced;
        disabledTrackTypes = new LinkedHashSet<>((Set<Integer>) parameters.disabledTrackTypes);
        overrides = new LinkedHashMap<>((Map<u0.TrackGroup, u0.TrackSelectionOverride>) parameters.overrides);
    }

    public Parameters a() {
        return new Parameters(preferredTextLanguage, textOnlyForced, disabledTrackTypes, overrides);
    }

    /**
     * In this stub g drops its language and returns the builder unchanged, where the library's
     * language setters store the value.
     */
    public ParametersBuilder g(String language) {
        return this;
    }

    public ParametersBuilder i(String language) {
        preferredTextLanguage = language;
        return this;
    }

    public ParametersBuilder l(int trackType, boolean disabled) {
        if (disabled) {
            disabledTrackTypes.add(trackType);
        } else {
            disabledTrackTypes.remove(trackType);
        }
        return this;
    }

    public ParametersBuilder b(int trackType) {
        Iterator<u0.TrackSelectionOverride> iterator = overrides.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().a.c == trackType) {
                iterator.remove();
            }
        }
        return this;
    }

    public ParametersBuilder f(u0.TrackSelectionOverride override) {
        b(override.a.c);
        overrides.put(override.a, override);
        return this;
    }

    public ParametersBuilder e() {
        textOnlyForced = true;
        return this;
    }

    public ParametersBuilder k() {
        return this;
    }
}
