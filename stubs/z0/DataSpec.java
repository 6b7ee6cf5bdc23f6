// Stand-in for the media library's description of the data to open (DataSpec).
package z0;

import android.net.Uri;

import java.util.Map;

public final class DataSpec {

    public final Uri a;
    public final long b;
    public final int c;
    public final byte[] d;
    public final Map<String, String> e;
    public final long f;
    public final long g;

    public DataSpec(Uri uri, long uriPositionOffset, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders, long position, long length) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        if (uriPositionOffset + position < 0 || position < 0 || (length <= 0 && length != -1)) {
            throw new IllegalArgumentException("position " + position + ", length " + length);
        }
        this.a = uri;
        this.b = uriPositionOffset;
        this.c = httpMethod;
        this.d = httpBody;
        // Headers are kept as passed; DataSpec stores an unmodifiable copy.
        this.e = httpRequestHeaders;
        this.f = position;
        this.g = length;
    }

    public DataSpecBuilder a() {
        DataSpecBuilder builder = new DataSpecBuilder();
        builder.a = a;
        builder.b = b;
        builder.c = c;
        builder.d = d;
        builder.e = e;
        builder.f = f;
        builder.g = g;
        return builder;
    }
}
