/*
 * Media data source that streams a Plex file over HTTPS with range requests, pinned to one server
 * origin and a fixed header set. open checks the URI, connects, honours the spec's position and
 * length, and records how many bytes remain. read counts those bytes down and reports them to the
 * base class. close releases the stream and connection, and it ends the transfer only if open had
 * completed. close also runs when open fails.
 */
package app.playback2;

import android.net.Uri;

import datasource.SourceSpec;
import datasource.TransferSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PlexStreamDataSource extends TransferSource {
    public final String serverBase;
    public final Map<String, String> extraHeaders;
    public HttpURLConnection connection;
    public InputStream inputStream;
    public Uri uri;
    /**
     * Bytes still to deliver, or -1 when the length is unknown and reading runs to the end of the
     * response.
     */
    public long bytesRemaining;
    public boolean opened;

    public PlexStreamDataSource(String serverBase, HashMap<String, String> headers) {
        super(true);
        this.serverBase = serverBase;
        HashMap<String, String> copy = new HashMap<>(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // A null key or value fails here. The copy is read-only, so later changes to the
            // caller's map never reach requests.
            copy.put(Objects.requireNonNull(entry.getKey()), Objects.requireNonNull(entry.getValue()));
        }
        extraHeaders = Collections.unmodifiableMap(copy);
    }

    @Override
    public long open(SourceSpec dataSpec) throws IOException {
        transferInitializing();
        try {
            Uri requested = dataSpec.uri;
            long length = dataSpec.length, position = dataSpec.position;
            URI parsedUri = URI.create(requested.toString());
            // The stream must stay on the server it was created for.
            if (!"https".equals(parsedUri.getScheme())
                    || parsedUri.getRawUserInfo() != null
                    || !(("https://" + parsedUri.getRawAuthority()).equals(serverBase))) {
                throw new IOException("Plex stream changed server");
            }
            connection = (HttpURLConnection) parsedUri.toURL().openConnection();
            // Redirects are not followed, so a reply from another host cannot be streamed.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(20_000);
            // Identity encoding keeps byte offsets and the content length in terms of the raw
            // file.
            connection.setRequestProperty("Accept-Encoding", "identity");
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Position 1000 with length 500 sends bytes=1000-1499, and position 1000 with an
            // unknown length sends bytes=1000-.
            if (position > 0 || length != -1) {
                connection.setRequestProperty(
                        "Range",
                        "bytes=" + position
                                + "-"
                                + (length == -1 ? "" : position + length - 1));
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != 200 && responseCode != 206) {
                throw new IOException("Plex stream returned HTTP " + responseCode);
            }
            inputStream = connection.getInputStream();
            // A full response starts at byte 0, so the requested offset is skipped locally.
            long bytesToSkip = responseCode == 200 ? position : 0;
            while (bytesToSkip > 0) {
                long skipped = inputStream.skip(bytesToSkip);
                // skip can return 0 before the end of the stream, so one byte is read to tell a
                // stall from the end.
                if (skipped == 0) {
                    if (inputStream.read() == -1) {
                        throw new IOException("Plex stream ended before requested position");
                    }
                    skipped = 1;
                }
                bytesToSkip -= skipped;
            }
            long contentLength = connection.getContentLengthLong();
            // A known spec length is used as is. Otherwise a 200 reply of 10,000 bytes at position
            // 1,000 leaves 9,000, a 206 reply uses its own content length, and a missing length
            // gives -1.
            bytesRemaining =
                    length != -1
                            ? length
                            : contentLength < 0 ? -1 : Math.max(0, contentLength - (responseCode == 200 ? position : 0));
            uri = dataSpec.uri;
            opened = true;
            transferStarted(dataSpec);
            return bytesRemaining;
        } catch (Exception e) {
            // Partial state is released. Because opened is still false, transferEnded is not
            // called.
            close();
            throw e instanceof IOException ? (IOException) e : new IOException("Plex stream could not open", e);
        }
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        // The read is capped at the remaining bytes, which fit in an int after taking the minimum
        // with length.
        int limit = bytesRemaining == -1
                ? length
                : (int) Math.min(length, bytesRemaining);
        int byteCount = inputStream.read(target, offset, limit);
        if (byteCount < 0) {
            return -1;
        }
        if (bytesRemaining != -1) {
            bytesRemaining -= byteCount;
        }
        bytesTransferred(byteCount);
        return byteCount;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            uri = null;
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }
}
