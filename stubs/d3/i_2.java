// Stand-in for the media library's player controls track selection adapter (PlayerControlView.TrackSelectionAdapter).
package d3;

public class i_2 extends h3.w_2 {

    public final t d;

    public final t f;

    public final int e;

    public i_2(t controller, int e) {
        this.d = controller;
        this.f = controller;
        this.e = e;
    }
}
