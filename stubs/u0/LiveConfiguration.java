// Stand-in for the media library's media item live configuration (MediaItem.LiveConfiguration): a is UNSET.
package u0;

public final class LiveConfiguration {

    public static final LiveConfiguration a = new LiveConfiguration();

    private LiveConfiguration() {
    }
}
