// Stand-in for the media library's player id (PlayerId): c is the unset id, a its name, the load control's buffer-size key.
package c1;

public final class PlayerId {

    public static final PlayerId c = new PlayerId("");

    public final String a;

    public PlayerId(String a) {
        this.a = a;
    }
}
