/*
 * Immutable pair of a string value and a long timestamp; the constructor takes the timestamp
 * first.
 */
package app.playback2;

public final class TimedValue {
    public final String value;
    public final long timestamp;

    public TimedValue(long timestamp, String value) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
