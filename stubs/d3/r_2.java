// Stand-in for the media library's player controls track row (PlayerControlView.TrackInformation).
package d3;

public final class r_2 {

    public final u0.z0_2 a;

    public final int b;

    public final String c;

    public r_2(u0.z0_2 a, int b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
