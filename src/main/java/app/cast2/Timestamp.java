package app.cast2;

import util.TextHelpers;

/**
 * Immutable point in time in microseconds; a negative value is rejected on construction.
 */
public final class Timestamp {

    /** The zero {@link Timestamp}. */
    public static final Timestamp ZERO = new Timestamp(0);
    /** The timestamp in microseconds. */
    public final long timeUs;

    /**
     * Creates a new timestamp.
     *
     * @param timeUs The timestamp in microseconds, which must not be negative.
     */
    public Timestamp(long timeUs) {
        TextHelpers.checkArgument(timeUs >= 0);
        this.timeUs = timeUs;
    }
}
