// Stand-in for androidx.webkit's ApiFeature (every feature registers itself in VALUES).
package features;

import java.util.HashSet;
import java.util.Set;

public abstract class ApiFeature implements Feature {
    public static final Set<Feature> VALUES = new HashSet<>();

    public final String name;

    protected ApiFeature(String name) {
        this.name = name;
        VALUES.add(this);
    }

    public abstract boolean isPlatformSupported();

    public abstract boolean isProviderSupported();
}
