// Stand-in for the media library's data source interface (DataSource): open m, read, close, uri k, headers f, listener p.
package z0;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface h_2 {

    long m(l_2 dataSpec) throws UnsupportedEncodingException, u0.h0_2, i_2;

    int read(byte[] buffer, int offset, int length) throws a_2, b0_2, d, q_2, t, x_2;

    Uri k();

    Map f();

    void p(a0_2 transferListener);

    void close() throws a_2, d, q_2, t, x_2;
}
