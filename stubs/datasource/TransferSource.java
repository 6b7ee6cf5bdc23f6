// Stand-in for the media library's data source base (BaseDataSource): bytes and the end of a transfer must follow its start.
package datasource;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class TransferSource {

    private SourceSpec transferSpec;

    /**
     * isNetwork is dropped and there are no transfer listeners; the library keeps the flag and
     * reports each transfer step to the listeners it was given.
     */
    protected TransferSource(boolean isNetwork) {
    }

    public abstract long open(SourceSpec dataSpec) throws IOException;

    public abstract int read(byte[] target, int offset, int length) throws IOException;

    public abstract Uri getUri();

    public abstract Map<String, List<String>> getResponseHeaders();

    public abstract void close() throws IOException;

    protected final void transferInitializing() {
        transferSpec = null;
    }

    protected final void transferStarted(SourceSpec dataSpec) {
        transferSpec = dataSpec;
    }

    protected final void bytesTransferred(int bytes) {
        if (transferSpec == null) {
            throw new IllegalStateException("no transfer started");
        }
    }

    protected final void transferEnded() {
        if (transferSpec == null) {
            throw new IllegalStateException("no transfer started");
        }
        transferSpec = null;
    }
}
