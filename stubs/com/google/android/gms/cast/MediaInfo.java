// Stand-in for the Cast media description (MediaInfo): keeps the values it is built with.
package com.google.android.gms.cast;

import castmedia.CastMetadata;

import java.util.List;

public final class MediaInfo {

    public final String contentId;

    public final int streamType;

    public final String contentType;

    public final CastMetadata metadata;

    public final long streamDuration;

    public List<MediaTrack> l;

    public final long startAbsoluteTime;

    public MediaInfo(String contentId, int streamType, String contentType, CastMetadata metadata, long streamDuration,
            List<MediaTrack> tracks, Object textTrackStyle, Object customDataJson, Object breaks, Object breakClips,
            Object entity, Object vastRequest, long startAbsoluteTime, Object atvEntity, Object contentUrl,
            Object hlsSegmentFormat, Object hlsVideoSegmentFormat) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
        this.l = tracks;
        this.startAbsoluteTime = startAbsoluteTime;
    }
}
