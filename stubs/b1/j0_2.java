// Stand-in for the media library's renderer wakeup listener of the internal playback loop (Renderer.WakeupListener).
package b1;

public final class j0_2 {

    public app.playback.n0_2 a;

    public void a() {
    }
}
