// Stand-in for the media library's timeline window (Timeline.Window).
package player;

public class Window {

    public Item item = new Item(null);
    public long durationUs = -9223372036854775807L;
    public boolean isPlaceholder;
    public boolean isDynamic;

    /**
     * isLive just echoes isDynamic here, while the media library checks for a live configuration.
     */
    public boolean isLive() {
        return isDynamic;
    }

    public static final class Item {

        public final MediaItemInfo info;

        public Item(MediaItemInfo info) {
            this.info = info;
        }
    }
}
