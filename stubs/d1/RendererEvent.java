// Stand-in for the media library's renderer event runnables, one class for several events chosen by kind.
package d1;

public final class RendererEvent implements Runnable {

    public RendererEvent(EventDispatcher a, long positionUs) {
    }

    public RendererEvent(EventDispatcher a, AudioTrackConfig config, int kind) {
    }

    public RendererEvent(EventDispatcher a, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public RendererEvent(EventDispatcher a, Exception error, int kind) {
    }

    /**
     * Empty here: the library's event runnables call the matching method on the renderer's event
     * listener.
     */
    @Override
    public void run() {
    }
}
