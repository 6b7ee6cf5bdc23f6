// Stand-in for the media library's player controls track selection adapter (PlayerControlView.TrackSelectionAdapter).
package d3;

public class TrackSelectionAdapter extends h3.RecyclerAdapter {

    public final PlayerControlView d;

    public final PlayerControlView f;

    public final int e;

    public TrackSelectionAdapter(PlayerControlView controller, int e) {
        this.d = controller;
        this.f = controller;
        this.e = e;
    }
}
