// Stand-in for the media library's library info (MediaLibraryInfo): registered module names, a as a set, b as one string.
package u0;

import java.util.HashSet;

public final class MediaLibraryInfo {

    public static final HashSet<String> a = new HashSet<>();

    public static String b = "media3.common";

    static {
        a.add("media3.common");
    }

    private MediaLibraryInfo() {
    }
}
