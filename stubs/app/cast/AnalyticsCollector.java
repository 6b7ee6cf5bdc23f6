// Stand-in for the media library's analytics collector (DefaultAnalyticsCollector).
package app.cast;

import app.source.PeriodId;

import java.util.HashMap;

import playerutil.ListenerEvent;

public class AnalyticsCollector {

    public final QueueTracker queueTracker = new QueueTracker();
    private final HashMap<Integer, EventTime> eventTimes = new HashMap<>();

    public void sendEvent(EventTime eventTime, int eventFlag, ListenerEvent event) {
        synchronized (eventTimes) {
            eventTimes.put(eventFlag, eventTime);
        }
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
