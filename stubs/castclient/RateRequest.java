// Stand-in for the Cast remote media client's playback-rate request.
package castclient;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class RateRequest extends BasePendingResult {

    public final CastMediaClient client;

    public final double rate;

    public RateRequest(CastMediaClient client, double rate) {
        this.client = client;
        this.rate = rate;
    }
}
