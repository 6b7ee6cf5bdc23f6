// Stand-in for the media library's listener owner merged with an allow check (its owner player's listener set).
package app.playback;

public class AllowListener {

    public final PlaybackSession owner;

    public AllowListener(PlaybackSession owner) {
        this.owner = owner;
    }
}
