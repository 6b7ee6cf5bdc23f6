/*
 * Immutable value holding one presentation time in microseconds. Equality requires the same class
 * and the same time, and hashCode derives from that time alone, so equal instances hash alike.
 */
package media.metadata;

import app.media.MediaLinkUtils;

import player.MetadataEntry;

public final class ThumbnailMetadata implements MetadataEntry {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || ThumbnailMetadata.class != other.getClass()) {
            return false;
        }
        return this.presentationTimeUs == ((ThumbnailMetadata) other).presentationTimeUs;
    }

    @Override
    public final int hashCode() {
        // The same pattern as the multi-field metadata hashes with a single field: 527 plus the
        // long's hash, so a time whose hash is 0 gives 527.
        return MediaLinkUtils.hashLong(this.presentationTimeUs) + 527;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ThumbnailMetadata: presentationTimeUs=");
        sb.append(this.presentationTimeUs);
        return sb.toString();
    }
}
