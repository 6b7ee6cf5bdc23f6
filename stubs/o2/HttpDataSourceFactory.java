// Stand-in for the media library's HTTP data source factory (DefaultHttpDataSource.Factory, kind 1 of a merged class); its sources read over HttpURLConnection.
package o2;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpDataSourceFactory {

    public final r1.a_2 j = new r1.a_2();
    public String k;
    public boolean i;
    public int g = 8000;
    public int h = 8000;

    public HttpDataSourceFactory(int kind) {
    }

    // DataSource.Factory.createDataSource: a new source with this factory's settings.
    public z0.DataSource a() {
        return new HttpSource(this);
    }

    // DefaultHttpDataSource: follows up to 20 redirects itself, so k() gives the final location.
    public static final class HttpSource implements z0.DataSource {

        private final HttpDataSourceFactory factory;
        private HttpURLConnection connection;
        private InputStream stream;
        private Uri uri;
        private long bytesRemaining;

        HttpSource(HttpDataSourceFactory factory) {
            this.factory = factory;
        }

        @Override
        public long m(z0.DataSpec dataSpec) throws UnsupportedEncodingException, u0.ParserException, z0.DataSourceException {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                stream = null;
            }
            closeConnection();
            uri = null;
            bytesRemaining = 0;
            long position = dataSpec.f;
            long length = dataSpec.g;
            int method = dataSpec.c;
            byte[] body = dataSpec.d;
            try {
                URL url = new URL(dataSpec.a.toString());
                int redirects = 0;
                while (true) {
                    HttpURLConnection request = (HttpURLConnection) url.openConnection();
                    request.setConnectTimeout(factory.g);
                    request.setReadTimeout(factory.h);
                    request.setInstanceFollowRedirects(false);
                    Map<String, String> defaults;
                    synchronized (factory.j) {
                        if (factory.j.i == null) {
                            factory.j.i = Collections.unmodifiableMap(new HashMap<>(factory.j.h));
                        }
                        defaults = factory.j.i;
                    }
                    for (Map.Entry<String, String> header : defaults.entrySet()) {
                        request.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (dataSpec.e != null) {
                        for (Map.Entry<String, String> header : dataSpec.e.entrySet()) {
                            request.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (position != 0 || length != -1) {
                        request.setRequestProperty("Range", "bytes=" + position + "-" + (length == -1 ? "" : String.valueOf(position + length - 1)));
                    }
                    if (factory.k != null) {
                        request.setRequestProperty("User-Agent", factory.k);
                    }
                    request.setRequestProperty("Accept-Encoding", "identity");
                    request.setRequestMethod(method == 2 ? "POST" : method == 3 ? "HEAD" : "GET");
                    if (method == 2 && body != null) {
                        request.setDoOutput(true);
                        request.setFixedLengthStreamingMode(body.length);
                        try (OutputStream out = request.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    int responseCode = request.getResponseCode();
                    String location = request.getHeaderField("Location");
                    boolean redirect = responseCode == 300 || responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307 || responseCode == 308;
                    if (redirect && location != null) {
                        request.disconnect();
                        if (++redirects > 20) {
                            throw new z0.HttpDataSourceException("Too many redirects: " + redirects, null);
                        }
                        URL next = new URL(url, location);
                        String protocol = next.getProtocol();
                        if (!"https".equals(protocol) && !"http".equals(protocol)) {
                            throw new z0.HttpDataSourceException("Unsupported protocol redirect: " + protocol, null);
                        }
                        if (!factory.i && !protocol.equals(url.getProtocol())) {
                            throw new z0.HttpDataSourceException("Disallowed cross-protocol redirect (" + url.getProtocol() + " to " + protocol + ")", null);
                        }
                        if (method == 2 && responseCode <= 303) {
                            method = 1;
                            body = null;
                        }
                        url = next;
                        continue;
                    }
                    connection = request;
                    if (responseCode < 200 || responseCode > 299) {
                        closeConnection();
                        // Carries only the response code, where the library's exception also holds
                        // the message, headers and body. The library also takes a 416 for a range
                        // that starts at the content's end as an empty read rather than throwing.
                        throw new z0.InvalidResponseCodeException(responseCode);
                    }
                    uri = Uri.parse(url.toString());
                    stream = request.getInputStream();
                    long toSkip = responseCode == 200 ? position : 0;
                    while (toSkip > 0) {
                        long skipped = stream.skip(toSkip);
                        if (skipped <= 0) {
                            if (stream.read() == -1) {
                                throw new z0.HttpDataSourceException("Stream ended before the requested position", null);
                            }
                            skipped = 1;
                        }
                        toSkip -= skipped;
                    }
                    long contentLength = request.getContentLengthLong();
                    if (length != -1) {
                        bytesRemaining = length;
                    } else {
                        // Uses Content-Length only, where the library also reads Content-Range to
                        // work out the remaining length.
                        bytesRemaining = contentLength < 0 ? -1 : Math.max(0, contentLength - (responseCode == 200 ? position : 0));
                    }
                    return bytesRemaining;
                }
            } catch (z0.DataSourceException e) {
                closeConnection();
                throw e;
            } catch (IOException e) {
                closeConnection();
                throw new z0.HttpDataSourceException("Unable to connect to " + dataSpec.a, e);
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws z0.HttpDataSourceException {
            if (length == 0) {
                return 0;
            }
            if (bytesRemaining == 0 || stream == null) {
                return -1;
            }
            int limit = bytesRemaining == -1 ? length : (int) Math.min(length, bytesRemaining);
            try {
                int read = stream.read(buffer, offset, limit);
                if (read == -1) {
                    return -1;
                }
                if (bytesRemaining != -1) {
                    bytesRemaining -= read;
                }
                return read;
            } catch (IOException e) {
                throw new z0.HttpDataSourceException("Read failed from " + uri, e);
            }
        }

        @Override
        public Uri k() {
            return uri;
        }

        @Override
        public Map f() {
            return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
        }

        /**
         * Ignores the listener, so no transfer events are ever reported, where the library source
         * adds it to the listeners it notifies on open, read and close.
         */
        @Override
        public void p(z0.TransferListener transferListener) {
        }

        @Override
        public void close() throws z0.HttpDataSourceException {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                throw new z0.HttpDataSourceException("Close failed for " + uri, e);
            } finally {
                stream = null;
                uri = null;
                closeConnection();
            }
        }

        private void closeConnection() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
