/*
 * Both read methods add what they return to byteCount, which never resets, so the limit covers the
 * stream's whole life and not any single call.
 */
package app.playback2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/** Fails once more than 150 MiB have been read and disconnects the connection on close. */
public final class LimitedInputStream extends FilterInputStream {
    public final HttpURLConnection connection;
    public long byteCount;

    @Override
    public final int read() throws IOException {
        int value = super.read();
        // End of stream (-1) passes through without touching the count.
        if (value < 0)
            return value;
        byteCount += 1L;
        if (byteCount > 157286400L)
            throw new IOException("too large");
        return value;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int value = super.read(buffer, offset, length);
        // A return of 0 or -1 adds nothing. Bytes from a chunk that crosses the limit are already
        // in the caller's buffer when the exception is thrown.
        if (value <= 0)
            return value;
        byteCount += (long) value;
        if (byteCount > 157286400L)
            throw new IOException("too large");
        return value;
    }

    public LimitedInputStream(FilterInputStream stream, HttpURLConnection connection) {
        super(stream);
        this.connection = connection;
    }

    @Override
    public final void close() throws IOException {
        HttpURLConnection connection = this.connection;
        try {
            super.close();
        } finally {
            // disconnect sits in finally, so the connection is released even when closing the
            // wrapped stream throws.
            connection.disconnect();
        }
    }
}
