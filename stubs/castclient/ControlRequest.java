// Stand-in for the Cast remote media client's pause (3), stop (4) and play (5) requests.
package castclient;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ControlRequest extends BasePendingResult {

    public final CastMediaClient client;

    public final int kind;

    public ControlRequest(CastMediaClient client, int kind, boolean flag) {
        this.client = client;
        this.kind = kind;
    }
}
