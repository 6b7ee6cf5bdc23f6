// Stand-in for the Cast sender options (CastOptions): keeps the receiver app id it is built with.
package session;

import java.util.ArrayList;

import launch.LaunchSettings;

import media.MediaOptions;

public final class SenderOptions {

    public static final MediaOptions defaultMediaOptions = new MediaOptions();

    public static final LoggingConfig defaultLoggingConfig = new LoggingConfig();

    public static final DiscoveryConfig defaultDiscoveryConfig = new DiscoveryConfig();

    public final String receiverApplicationId;

    public SenderOptions(String receiverApplicationId, ArrayList supportedNamespaces,
            boolean stopReceiverApplicationWhenEndingSession, LaunchSettings launchOptions, boolean resumeSavedSession,
            MediaOptions mediaOptions, boolean enableReconnectionService, double volumeDelta, boolean flag9,
            boolean flag10, boolean flag11, ArrayList extraIds, boolean flag13, boolean flag14,
            LoggingConfig loggingConfig, DiscoveryConfig discoveryConfig, boolean flag17, boolean flag18) {
        // Every other argument is dropped, while CastOptions stores each one for its getters.
        this.receiverApplicationId = receiverApplicationId;
    }
}
