// Stand-in for the media library's playback parameters (PlaybackParameters): a speed, b pitch.
package u0;

public final class PlaybackParameters {

    public final float a;

    public final float b;

    public PlaybackParameters(float a, float b) {
        if (!(a > 0) || !(b > 0)) {
            throw new IllegalArgumentException();
        }
        this.a = a;
        this.b = b;
    }
}
