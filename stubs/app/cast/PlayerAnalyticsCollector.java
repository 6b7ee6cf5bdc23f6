// Stand-in for the media library's analytics collector as the player implementation holds it (DefaultAnalyticsCollector; n is its handler).
package app.cast;

public class PlayerAnalyticsCollector extends CastEventHub {

    public x0.SystemHandlerWrapper n;
}
