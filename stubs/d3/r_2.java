// Stand-in for the media library's player controls track row (PlayerControlView.TrackInformation).
package d3;

public final class r_2 {

    public u0.z0_2 a;

    public int b;

    public String c;
}
