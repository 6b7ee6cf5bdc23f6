/*
 * Immutable value of five longs: start and size for a photo part and a video part, plus a photo
 * timestamp in microseconds. Two instances are equal only when all five fields match, and hashCode
 * combines the same five fields, so equal instances hash alike. toString lists every field by
 * name.
 */
package media.metadata;

import app.media.MediaLinkUtils;

import player.MetadataEntry;

public final class MotionPhotoMetadata implements MetadataEntry {
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact-class check rejects any object that isn't a MotionPhotoMetadata, so equality
        // stays symmetric.
        if (other == null || MotionPhotoMetadata.class != other.getClass()) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) other;
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    @Override
    public final int hashCode() {
        // Expands to ((((527 + h1) * 31 + h2) * 31 + h3) * 31 + h4) * 31 + h5, taking the fields
        // in declaration order, with int overflow wrapping. If every hashLong gave 0, the result
        // would be 527 * 31^4 = 486695567.
        return MediaLinkUtils.hashLong(this.videoSize) + ((MediaLinkUtils.hashLong(this.videoStartPosition) + ((MediaLinkUtils.hashLong(this.photoPresentationTimestampUs) + ((MediaLinkUtils.hashLong(this.photoSize) + ((MediaLinkUtils.hashLong(this.photoStartPosition) + 527) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Produces "Motion photo metadata: photoStartPosition=…, photoSize=…", and so on, with no
        // closing bracket.
        StringBuilder sb = new StringBuilder("Motion photo metadata: photoStartPosition=");
        sb.append(this.photoStartPosition);
        sb.append(", photoSize=");
        sb.append(this.photoSize);
        sb.append(", photoPresentationTimestampUs=");
        sb.append(this.photoPresentationTimestampUs);
        sb.append(", videoStartPosition=");
        sb.append(this.videoStartPosition);
        sb.append(", videoSize=");
        sb.append(this.videoSize);
        return sb.toString();
    }
}
