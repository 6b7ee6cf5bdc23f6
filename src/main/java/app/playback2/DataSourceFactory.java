/*
 * Plays one of three roles picked by kind, and the constructor used decides what a and b hold. As
 * a ResultCallback it forwards at most one answer. As a factory it builds a PlexStreamDataSource
 * or a RedirectCachingSource on each call.
 */
package app.playback2;

import app.playback2.PlexStreamDataSource;
import app.playback2.RedirectCachingSource;
import app.playback2.ResultCallback;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Kind 3 passes on only the first reply. As the player's data source factory, kind 4 opens
 * sources on the request's credential origin with its headers, and kind 6 wraps the HTTP
 * factory's sources so redirects are remembered in the shared cache.
 */
public final class DataSourceFactory implements ResultCallback {
    /**
     * a holds the answered flag, the request options or the upstream factory, and b holds the
     * callback, the headers or the shared redirect map, matching the constructor.
     */
    public final Object a;
    public final int kind;
    public final Object b;

    public DataSourceFactory(AtomicBoolean answered, int kind, ResultCallback callback) {
        this.a = answered;
        this.kind = kind;
        this.b = callback;
    }

    public DataSourceFactory(JSONObject options, int kind, HashMap headers) {
        this.a = options;
        this.kind = kind;
        this.b = headers;
    }

    public DataSourceFactory(o2.HttpDataSourceFactory upstream, int kind, ConcurrentHashMap sharedState) {
        this.a = upstream;
        this.kind = kind;
        this.b = sharedState;
    }

    @Override
    public void onResult(String error, JSONObject value) {
        // compareAndSet lets only the first call through. The first flips false to true and
        // forwards; a second finds true and is dropped, even when it comes from another thread.
        if (((AtomicBoolean) this.a).compareAndSet(false, true)) {
            ((ResultCallback) this.b).onResult(error, value);
        }
    }

    /** Makes one data source for the player. */
    public Object createDataSource() {
        if (this.kind == 4) {
            return new PlexStreamDataSource(((JSONObject) this.a).optString("credentialOrigin"), (HashMap) this.b);
        }
        // Every kind other than 4 lands here, and each call wraps a new upstream source around the
        // same shared map.
        return new RedirectCachingSource(((o2.HttpDataSourceFactory) this.a).a(), (ConcurrentHashMap) this.b);
    }
}
