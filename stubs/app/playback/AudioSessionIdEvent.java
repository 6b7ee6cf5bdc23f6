// Stand-in for the media library's audio renderer event runnable posted with an int value (audio session id).
package app.playback;

public final class AudioSessionIdEvent implements Runnable {

    public AudioSessionIdEvent(d1.EventDispatcher a, int b) {
    }

    @Override
    public void run() {
    }
}
