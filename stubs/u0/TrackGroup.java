// Stand-in for the media library's track group (TrackGroup): c track type, formats its tracks.
package u0;

public final class TrackGroup extends tracks.TrackGroup {

    public final int c;

    public TrackGroup(int c, Format... formats) {
        super(c, formats);
        this.c = c;
    }
}
