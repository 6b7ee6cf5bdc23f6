package app.playback;

import app.source.BaseSource;

/**
 * Keeps a source together with its StatusPoller and event forwarder. The field named timeline
 * holds the StatusPoller.
 */
public final class MediaSourceHolder {
    public final BaseSource mediaSource;
    public final StatusPoller timeline;
    public final MediaEventForwarder forwarder;

    public MediaSourceHolder(BaseSource mediaSource, StatusPoller delegate, MediaEventForwarder forwarder) {
        this.mediaSource = mediaSource;
        this.timeline = delegate;
        this.forwarder = forwarder;
    }
}
