/*
 * Wraps an upstream data source and remembers where each opened URI was redirected, so a later
 * open of the same URI goes straight to the final https location. The caller supplies the redirect
 * map, which may be shared between instances. Every method except m simply delegates to upstream.
 */
package app.playback2;

import android.net.Uri;

import util.TextHelpers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RedirectCachingSource implements z0.DataSource {
  public final z0.DataSource upstream;
  public final ConcurrentHashMap<Uri, Uri> redirectCache;

  public RedirectCachingSource(
      z0.DataSource upstream, ConcurrentHashMap<Uri, Uri> redirectCache) {
    this.upstream = upstream;
    this.redirectCache = redirectCache;
  }

  @Override
  public void close()
      throws z0.a_2, z0.d, z0.q_2, z0.t, z0.HttpDataSourceException {
    upstream.close();
  }

  @Override
  public Map f() {
    return upstream.f();
  }

  @Override
  public Uri k() {
    return upstream.k();
  }

  @Override
  public long m(z0.DataSpec dataSpec)
      throws UnsupportedEncodingException, u0.ParserException, z0.DataSourceException {
    Uri originalUri = dataSpec.a;

    Uri cachedUri = redirectCache.get(originalUri);
    // The cached target is tried first. A z0.InvalidResponseCodeException from it drops the entry and closes upstream, then
    // the original Uri is opened again.
    if (cachedUri != null) {
      try {
        // Only the URI is replaced; the other builder fields are copied into the new DataSpec
        // unchanged.
        z0.DataSpecBuilder builder = dataSpec.a();
        builder.a = cachedUri;
        TextHelpers.checkNotNull(builder.a, "The uri must be set.");
        return upstream.m(
            new z0.DataSpec(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f, builder.g));
      } catch (z0.InvalidResponseCodeException e) {
        // Only an invalid response code triggers this fallback; any other failure from the cached
        // target propagates.
        redirectCache.remove(originalUri);
        try {
          upstream.close();
        } catch (IOException ignored) {}
      }
    }

    long result = upstream.m(dataSpec);
    Uri resolvedUri = upstream.k();
    // upstream.k() reports the URI actually reached. Only an https target that differs from the
    // requested URI is cached, so plain http results and opens without a redirect leave the map
    // untouched.
    if (resolvedUri != null
        && !resolvedUri.equals(originalUri)
        && "https".equals(resolvedUri.getScheme())) {
      redirectCache.put(originalUri, resolvedUri);
    }
    return result;
  }

  @Override
  public void p(z0.TransferListener transferListener) {
    upstream.p(transferListener);
  }

  @Override
  public int read(byte[] buffer, int offset, int length)
      throws z0.a_2, z0.b0_2, z0.d, z0.q_2, z0.t, z0.HttpDataSourceException {
    return upstream.read(buffer, offset, length);
  }
}
