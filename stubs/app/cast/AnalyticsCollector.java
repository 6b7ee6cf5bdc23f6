// Stand-in for the media library's analytics collector (DefaultAnalyticsCollector).
package app.cast;

import app.source.PeriodId;

import playerutil.ListenerEvent;

public class AnalyticsCollector {

    public final QueueTracker queueTracker = new QueueTracker();

    /**
     * Drops the event; the library's collector passes it to every analytics listener.
     */
    public void sendEvent(EventTime eventTime, int eventFlag, ListenerEvent event) {
    }

    public EventTime eventTimeFor(PeriodId periodId) {
        return new EventTime(periodId);
    }

    public EventTime currentEventTime() {
        return eventTimeFor(queueTracker.readingPeriodId);
    }

    public static final class QueueTracker {

        public PeriodId readingPeriodId;
    }
}
