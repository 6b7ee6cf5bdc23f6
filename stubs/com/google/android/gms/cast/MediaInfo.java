// Stand-in for the Cast media description (MediaInfo): keeps the duration and tracks it is built with.
package com.google.android.gms.cast;

import castmedia.CastMetadata;

import java.util.List;

public final class MediaInfo {

    public final long streamDuration;

    public List<MediaTrack> l;

    /**
     * Content id, content type, metadata and all else but duration and tracks are dropped, unlike
     * MediaInfo.
     */
    public MediaInfo(String contentId, int streamType, String contentType, CastMetadata metadata, long streamDuration,
            List<MediaTrack> tracks, Object textTrackStyle, Object customDataJson, Object breaks, Object breakClips,
            Object entity, Object vastRequest, long startAbsoluteTime, Object atvEntity, Object contentUrl,
            Object hlsSegmentFormat, Object hlsVideoSegmentFormat) {
        this.streamDuration = streamDuration;
        this.l = tracks;
    }
}
