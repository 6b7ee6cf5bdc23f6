// Stand-in for the media library's media item live configuration (MediaItem.LiveConfiguration): a is UNSET.
package u0;

public final class x_2 {

    public static final x_2 a = new x_2();

    private x_2() {
    }
}
