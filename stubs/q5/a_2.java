// Stand-in for the media library's illegal seek position exception (IllegalSeekPositionException).
package q5;

public final class a_2 extends RuntimeException {

    public a_2() {
    }
}
