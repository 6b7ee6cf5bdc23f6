// Stand-in for the media library's track group (TrackGroup): c track type, formats its tracks.
package u0;

public final class u0_2 extends tracks.TrackGroup {

    public final int c;

    public u0_2(int c, q_2... formats) {
        super(c, formats);
        this.c = c;
    }
}
