// Stand-in for the media library's analytics collector as the playback loop names it (DefaultAnalyticsCollector).
package app.analytics;

import app.cast.AnalyticsCollector;

public class AnalyticsDispatcher extends AnalyticsCollector {
}
