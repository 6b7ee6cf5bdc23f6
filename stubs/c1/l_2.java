// Stand-in for the media library's player id (PlayerId): c is the unset id, a its name, the load control's buffer-size key.
package c1;

public final class l_2 {

    public static final l_2 c = new l_2("");

    public final String a;

    public l_2(String a) {
        this.a = a;
    }
}
