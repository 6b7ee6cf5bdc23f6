// Stand-in for the Cast remote media client's active-tracks request (setActiveMediaTracks).
package castmedia;

import castclient.CastMediaClient;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class TrackRequest extends BasePendingResult {

    public final CastMediaClient client;

    public final long[] trackIds;

    public TrackRequest(CastMediaClient client, long[] trackIds, int kind) {
        this.client = client;
        this.trackIds = trackIds;
    }
}
