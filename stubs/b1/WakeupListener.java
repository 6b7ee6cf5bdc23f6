// Stand-in for the media library's renderer wakeup listener of the internal playback loop (Renderer.WakeupListener).
package b1;

public final class WakeupListener {

    public app.playback.ExoPlayerImplInternal a;

    public void a() {
    }
}
