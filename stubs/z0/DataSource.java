// Stand-in for the media library's data source interface (DataSource): open m, read, close, uri k, headers f, listener p.
package z0;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface DataSource {

    long m(DataSpec dataSpec) throws UnsupportedEncodingException, u0.ParserException, DataSourceException;

    int read(byte[] buffer, int offset, int length) throws a_2, b0_2, d, q_2, t, HttpDataSourceException;

    Uri k();

    Map f();

    void p(TransferListener transferListener);

    void close() throws a_2, d, q_2, t, HttpDataSourceException;
}
