package app.playback;

import app.source.BaseSource;

/**
 * Keeps a source together with its MediaSourceCaller and event forwarder. The field named timeline
 * holds the MediaSourceCaller.
 */
public final class MediaSourceHolder {
    public final BaseSource mediaSource;
    public final MediaSourceCaller timeline;
    public final MediaEventForwarder forwarder;

    public MediaSourceHolder(BaseSource mediaSource, MediaSourceCaller delegate, MediaEventForwarder forwarder) {
        this.mediaSource = mediaSource;
        this.timeline = delegate;
        this.forwarder = forwarder;
    }
}
