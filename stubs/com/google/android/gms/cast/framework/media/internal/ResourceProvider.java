// Stand-in for the Cast framework's resource name table (ResourceProvider): names the app registers map to resource ids.
package com.google.android.gms.cast.framework.media.internal;

import java.util.HashMap;
import java.util.Map;

public final class ResourceProvider {

    public static final Map<String, Integer> a = new HashMap<>();

    public static Integer findResourceByName(String name) {
        return a.get(name);
    }
}
