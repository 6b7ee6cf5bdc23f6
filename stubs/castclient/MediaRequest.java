// Stand-in for the Cast remote media client's load and track-selection request (RemoteMediaClient media-channel request).
package castclient;

import castmedia.LoadRequestData;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class MediaRequest extends BasePendingResult {

    public final CastMediaClient client;

    public final LoadRequestData loadRequest;

    public final long[] trackIds;

    public MediaRequest(CastMediaClient client, LoadRequestData loadRequest, int kind) {
        this.client = client;
        this.loadRequest = loadRequest;
        this.trackIds = null;
    }

    public MediaRequest(CastMediaClient client, long[] trackIds, int kind) {
        this.client = client;
        this.loadRequest = null;
        this.trackIds = trackIds;
    }
}
