// Stand-in for the media library's track selection parameters builder (DefaultTrackSelector.Parameters.Builder).
package o1;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class i_2 {

    private String preferredTextLanguage;

    private boolean textOnlyForced;

    private final Set<Integer> disabledTrackTypes;

    private final Map<u0.u0_2, u0.v0_2> overrides;

    public i_2(j_2 parameters) {
        preferredTextLanguage = parameters.preferredTextLanguage;
        textOnlyForced = parameters.textOnlyForced;
        disabledTrackTypes = new LinkedHashSet<>((Set<Integer>) parameters.disabledTrackTypes);
        overrides = new LinkedHashMap<>((Map<u0.u0_2, u0.v0_2>) parameters.overrides);
    }

    public j_2 a() {
        return new j_2(preferredTextLanguage, textOnlyForced, disabledTrackTypes, overrides);
    }

    public i_2 g(String language) {
        return this;
    }

    public i_2 i(String language) {
        preferredTextLanguage = language;
        return this;
    }

    public i_2 l(int trackType, boolean disabled) {
        if (disabled) {
            disabledTrackTypes.add(trackType);
        } else {
            disabledTrackTypes.remove(trackType);
        }
        return this;
    }

    public i_2 b(int trackType) {
        Iterator<u0.v0_2> iterator = overrides.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().a.c == trackType) {
                iterator.remove();
            }
        }
        return this;
    }

    public i_2 f(u0.v0_2 override) {
        b(override.a.c);
        overrides.put(override.a, override);
        return this;
    }

    public i_2 e() {
        textOnlyForced = true;
        return this;
    }

    public i_2 k() {
        return this;
    }
}
