// Stand-in for the media library's renderer event runnables, one class for several events chosen by kind.
package d1;

public final class r_2 implements Runnable {

    public r_2(t a, long positionUs) {
    }

    public r_2(t a, u0_2 config, int kind) {
    }

    public r_2(t a, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public r_2(t a, Exception error, int kind) {
    }

    @Override
    public void run() {
    }
}
