// Stand-in for the media library's analytics event time (AnalyticsListener.EventTime).
package app.cast;

import source.CancelClickListener;

public class EventTime {

    public final CancelClickListener mediaPeriod;

    public EventTime(CancelClickListener mediaPeriod) {
        this.mediaPeriod = mediaPeriod;
    }
}
