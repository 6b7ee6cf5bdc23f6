// Stand-in for the media library's playback parameters (PlaybackParameters): a speed, b pitch.
package u0;

public final class j0_2 {

    public final float a;

    public final float b;

    public j0_2(float a, float b) {
        if (!(a > 0) || !(b > 0)) {
            throw new IllegalArgumentException();
        }
        this.a = a;
        this.b = b;
    }
}
