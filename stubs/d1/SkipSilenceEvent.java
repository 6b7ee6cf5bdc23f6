// Stand-in for the media library's renderer event runnable carrying a flag (skip-silence change).
package d1;

public final class SkipSilenceEvent implements Runnable {

    public SkipSilenceEvent(EventDispatcher a, boolean b) {
    }

    /**
     * Does nothing here; the library's runnable passes the skip-silence flag to its listener.
     */
    @Override
    public void run() {
    }
}
