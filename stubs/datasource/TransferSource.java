// Stand-in for the media library's data source base that tracks a transfer's start, bytes and end (BaseDataSource).
package datasource;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class TransferSource {

    private final boolean isNetwork;
    private SourceSpec transferSpec;
    private long bytesTransferred;

    protected TransferSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    public abstract long open(SourceSpec dataSpec) throws IOException;

    public abstract int read(byte[] target, int offset, int length) throws IOException;

    public abstract Uri getUri();

    public abstract Map<String, List<String>> getResponseHeaders();

    public abstract void close() throws IOException;

    protected final void transferInitializing() {
        transferSpec = null;
        bytesTransferred = 0;
    }

    protected final void transferStarted(SourceSpec dataSpec) {
        transferSpec = dataSpec;
    }

    protected final void bytesTransferred(int bytes) {
        if (transferSpec == null) {
            throw new IllegalStateException("no transfer started");
        }
        bytesTransferred += bytes;
    }

    protected final void transferEnded() {
        if (transferSpec == null) {
            throw new IllegalStateException("no transfer started");
        }
        transferSpec = null;
    }
}
