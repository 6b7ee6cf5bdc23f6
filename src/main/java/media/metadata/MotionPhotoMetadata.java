package media.metadata;

import app.media.MediaLinkUtils;

import player.MetadataEntry;

/**
 * Positions, sizes and the photo timestamp for a motion photo. All five fields take part in both
 * equals and hashCode.
 */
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
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MotionPhotoMetadata.class != obj.getClass()) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, starting from 527 (17 × 31).
        // Changing the field order changes every hash.
        return MediaLinkUtils.hashLong(this.videoSize) + ((MediaLinkUtils.hashLong(this.videoStartPosition) + ((MediaLinkUtils.hashLong(this.photoPresentationTimestampUs) + ((MediaLinkUtils.hashLong(this.photoSize) + ((MediaLinkUtils.hashLong(this.photoStartPosition) + 527) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("Motion photo metadata: photoStartPosition=");
        sb2.append(this.photoStartPosition);
        sb2.append(", photoSize=");
        sb2.append(this.photoSize);
        sb2.append(", photoPresentationTimestampUs=");
        sb2.append(this.photoPresentationTimestampUs);
        sb2.append(", videoStartPosition=");
        sb2.append(this.videoStartPosition);
        sb2.append(", videoSize=");
        sb2.append(this.videoSize);
        return sb2.toString();
    }
}
