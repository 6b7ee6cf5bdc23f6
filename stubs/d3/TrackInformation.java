// Stand-in for the media library's player controls track row (PlayerControlView.TrackInformation).
package d3;

public final class TrackInformation {

    public u0.TracksGroup a;

    public int b;

    public String c;
}
