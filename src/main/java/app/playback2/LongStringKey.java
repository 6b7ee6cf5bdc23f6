package app.playback2;

import java.util.Objects;

/**
 * Value key pairing a millisecond timestamp with a label. Equality and hashing use both fields.
 */
public final class LongStringKey extends android.support.v4.media.StaticHelpers {

    public final long timestampMs;

    public final String label;

    public LongStringKey(long timestampMs, String str) {
        this.timestampMs = timestampMs;
        this.label = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongStringKey) {
            LongStringKey key = (LongStringKey) obj;
            if (this.timestampMs == key.timestampMs && Objects.equals(this.label, key.label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal keys hash alike. A null label contributes 0.
        return Objects.hashCode(this.label) + Long.hashCode(this.timestampMs) * 31;
    }

    @Override
    public final String toString() {
        Object[] objArr = {Long.valueOf(this.timestampMs), this.label};
        // Field names come from "a;b" in order, so a key prints as LongStringKey[a=1500, b=intro].
        String[] split = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(LongStringKey.class.getSimpleName());
        sb.append("[");
        for (int i2 = 0; i2 < split.length; i2++) {
            sb.append(split[i2]);
            sb.append("=");
            sb.append(objArr[i2]);
            if (i2 != split.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
