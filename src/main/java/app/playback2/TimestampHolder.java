/*
 * Holds one mutable timestamp, where `Long.MIN_VALUE` from the no-argument constructor marks it
 * unset, while the int constructor leaves it at 0.
 */
package app.playback2;

public final class TimestampHolder {
    public long timestamp;

    public TimestampHolder() {
        this.timestamp = Long.MIN_VALUE;
    }

    public u0.ClippingConfiguration asListener() {
        return new u0.ClippingConfiguration(this);
    }

    public TimestampHolder(int ignored) {
    }
}
