// Stand-in for the Cast seek options (MediaSeekOptions): the position to seek to.
package castmedia;

public final class SeekOptions {

    public final long position;

    public SeekOptions(long position) {
        this.position = position;
    }
}
