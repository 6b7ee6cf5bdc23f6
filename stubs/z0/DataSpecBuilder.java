// Stand-in for the media library's builder of a data description (DataSpec.Builder).
package z0;

import android.net.Uri;

import java.util.Map;

public final class DataSpecBuilder {

    public Uri a;
    public long b;
    public int c = 1;
    public byte[] d;
    /**
     * Starts null; DataSpec.Builder starts with an empty map.
     */
    public Map<String, String> e;
    public long f;
    public long g = -1;
}
