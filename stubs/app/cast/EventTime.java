// Stand-in for the media library's analytics event time (AnalyticsListener.EventTime).
package app.cast;

import source.MediaPeriodId;

public class EventTime {

    public final MediaPeriodId mediaPeriod;

    public EventTime(MediaPeriodId mediaPeriod) {
        this.mediaPeriod = mediaPeriod;
    }
}
