// Stand-in for the media library's analytics collector as the render path uses it (DefaultAnalyticsCollector).
package app.cast;

import app.analytics.AnalyticsDispatcher;
import app.events.TokenEvent;

public class CastEventHub extends AnalyticsDispatcher {

    public CastTransaction beginTransaction() {
        return null;
    }

    /**
     * Does nothing; the library's collector delivers events.
     */
    public void dispatch(CastTransaction eventTime, int eventFlag, TokenEvent event) {
    }
}
