package media.metadata;

import app.media.MediaLinkUtils;

import player.MetadataEntry;

/**
 * Equality and hashing use only presentationTimeUs.
 */
public final class ThumbnailMetadata implements MetadataEntry {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThumbnailMetadata.class != obj.getClass()) {
            return false;
        }
        return this.presentationTimeUs == ((ThumbnailMetadata) obj).presentationTimeUs;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 × 31, the same seed MotionPhotoMetadata uses for its first field.
        return MediaLinkUtils.hashLong(this.presentationTimeUs) + 527;
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("ThumbnailMetadata: presentationTimeUs=");
        sb2.append(this.presentationTimeUs);
        return sb2.toString();
    }
}
