// Stand-in for the media library's listener owner merged with an allow check (its owner player's listener set).
package app.playback;

public class AllowListener {

    public PlaybackSession owner;

    public AllowListener(PlaybackSession owner) {
    }
}
