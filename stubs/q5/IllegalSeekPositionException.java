// Stand-in for the media library's illegal seek position exception (IllegalSeekPositionException).
package q5;

public final class IllegalSeekPositionException extends RuntimeException {

    /**
     * Holds no timeline, window index or position, unlike the library's exception.
     */
    public IllegalSeekPositionException() {
    }
}
