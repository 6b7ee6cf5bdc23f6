// Stand-in for the Cast session's media side (CastSession): its remote media client and analytics session.
package castframework;

import castclient.CastMediaClient;

public final class CastConnection {

    public CastMediaClient mediaClient;

    public com.google.android.gms.internal.cast.AnalyticsSession analytics;
}
