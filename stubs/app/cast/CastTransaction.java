// Stand-in for the media library's analytics event time as the render path generates it (AnalyticsListener.EventTime).
package app.cast;

import source.MediaPeriodId;

public final class CastTransaction extends EventTime {

    public CastTransaction(MediaPeriodId mediaPeriod) {
        super(mediaPeriod);
    }
}
