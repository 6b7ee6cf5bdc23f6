/*
 * Immutable value key made of two int indices and a long millisecond offset. equals and hashCode
 * both cover all three fields, so keys that are equal also collide in hash maps and sets. toString
 * gives a bracketed form for logging.
 */
package app.playback2;

public final class CacheKey extends android.support.v4.media.StaticHelpers {
    public final int startIndex;
    public final int endIndex;
    public final long offsetMs;

    public CacheKey(int startIndex, int endIndex, long offsetMs) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.offsetMs = offsetMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof CacheKey) {
            CacheKey cacheKey = (CacheKey) other;
            // Keys are equal only when all three fields match; a null or non-CacheKey argument
            // falls through to false.
            if (this.startIndex == cacheKey.startIndex && this.endIndex == cacheKey.endIndex && this.offsetMs == cacheKey.offsetMs) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: startIndex 1, endIndex 2, offsetMs 5 gives (1*31+2)*31 = 1023, plus
        // Long.hashCode(5) = 5, so the hash is 1028.
        return Long.hashCode(this.offsetMs) + ((this.startIndex * 31 + this.endIndex) * 31);
    }

    @Override
    public final String toString() {
        // Record-style form: SimpleName[label=value, ...] using the semicolon-separated labels
        Object[] values = new Object[]{Integer.valueOf(this.startIndex), Integer.valueOf(this.endIndex), Long.valueOf(this.offsetMs)};
        String[] labels;
        if ("a;b;c".length() == 0) {
            labels = new String[0];
        } else {
            labels = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        builder.append(CacheKey.class.getSimpleName());
        builder.append("[");
        // Labels and values pair up by index, and the loop is bounded by the label count, so
        // CacheKey(1, 2, 5) prints as CacheKey[a=1, b=2, c=5].
        for (int i = 0; i < labels.length; i++) {
            builder.append(labels[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != labels.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
