// Stand-in for the Cast sender options (CastOptions): keeps the receiver app id and the settings it is built with.
package session;

import java.util.ArrayList;

import launch.LaunchSettings;

import media.MediaOptions;

public final class SenderOptions {

    public static final MediaOptions defaultMediaOptions = new MediaOptions();

    public static final LoggingConfig defaultLoggingConfig = new LoggingConfig();

    public static final DiscoveryConfig defaultDiscoveryConfig = new DiscoveryConfig();

    public final String receiverApplicationId;

    public final ArrayList supportedNamespaces;

    public final boolean stopReceiverApplicationWhenEndingSession;

    public final LaunchSettings launchOptions;

    public final boolean resumeSavedSession;

    public final MediaOptions mediaOptions;

    public final boolean enableReconnectionService;

    public final double volumeDelta;

    public final ArrayList extraIds;

    public final LoggingConfig loggingConfig;

    public final DiscoveryConfig discoveryConfig;

    public SenderOptions(String receiverApplicationId, ArrayList supportedNamespaces,
            boolean stopReceiverApplicationWhenEndingSession, LaunchSettings launchOptions, boolean resumeSavedSession,
            MediaOptions mediaOptions, boolean enableReconnectionService, double volumeDelta, boolean flag9,
            boolean flag10, boolean flag11, ArrayList extraIds, boolean flag13, boolean flag14,
            LoggingConfig loggingConfig, DiscoveryConfig discoveryConfig, boolean flag17, boolean flag18) {
        this.receiverApplicationId = receiverApplicationId;
        this.supportedNamespaces = supportedNamespaces;
        this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
        this.launchOptions = launchOptions;
        this.resumeSavedSession = resumeSavedSession;
        this.mediaOptions = mediaOptions;
        this.enableReconnectionService = enableReconnectionService;
        this.volumeDelta = volumeDelta;
        this.extraIds = extraIds;
        this.loggingConfig = loggingConfig;
        this.discoveryConfig = discoveryConfig;
    }
}
