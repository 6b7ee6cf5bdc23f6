// Stand-in for the Cast media status (MediaStatus): player state, idle reason, rate, active tracks and position.
package castmodel;

public final class PlaybackStatus {

    public int playerState;

    public int l;

    public double j = 1.0d;

    public long[] q;

    public long streamPosition;
}
