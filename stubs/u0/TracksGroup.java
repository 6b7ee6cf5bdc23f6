// Stand-in for the media library's track group with its selection state (Tracks.Group): b group, a length, e selected flags.
package u0;

public final class TracksGroup extends app.player.TrackGroupInfo {

    public final TrackGroup b;

    public final int a;

    public final boolean[] e;

    private final boolean[] supported;

    public TracksGroup(TrackGroup b, boolean[] supported, boolean[] e) {
        super(b, e);
        // Compares only the two arrays; Tracks.Group also checks them against the group length.
        if (supported.length != e.length) {
            throw new IllegalArgumentException();
        }
        this.b = b;
        this.a = length;
        this.supported = supported.clone();
        this.e = trackSelected;
    }

    public boolean b(int trackIndex) {
        return supported[trackIndex];
    }

    public Format a(int trackIndex) {
        return (Format) b.formats[trackIndex];
    }
}
