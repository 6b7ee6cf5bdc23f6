// Stand-in for the media library's renderer event runnables, one class for several events chosen by kind.
package d1;

public final class r_2 implements Runnable {

    public r_2(EventDispatcher a, long positionUs) {
    }

    public r_2(EventDispatcher a, AudioTrackConfig config, int kind) {
    }

    public r_2(EventDispatcher a, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public r_2(EventDispatcher a, Exception error, int kind) {
    }

    @Override
    public void run() {
    }
}
