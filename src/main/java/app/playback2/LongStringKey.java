/*
 * Immutable pair of a millisecond timestamp and a label that compares equal only when both parts
 * match. A null label is allowed in equals, hashCode and toString.
 */
package app.playback2;

import java.util.Objects;

public final class LongStringKey extends android.support.v4.media.StaticHelpers {

    public final long timestampMs;

    public final String label;

    public LongStringKey(long timestampMs, String label) {
        this.timestampMs = timestampMs;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LongStringKey) {
            LongStringKey key = (LongStringKey) other;
            if (this.timestampMs == key.timestampMs && Objects.equals(this.label, key.label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The label's hash plus 31 times the timestamp's hash; a null label counts as 0. For
        // example, timestamp 1 with a null label gives 31.
        return Objects.hashCode(this.label) + Long.hashCode(this.timestampMs) * 31;
    }

    @Override
    public final String toString() {
        Object[] values = {Long.valueOf(this.timestampMs), this.label};
        // The names "a" and "b" are paired by index with values, so a key of 5 and "x" prints as
        // LongStringKey[a=5, b=x].
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(LongStringKey.class.getSimpleName());
        sb.append("[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
