// Stand-in for the media library's internal playback loop (ExoPlayerImplInternal) as a renderer event reads it: analytics and renderers.
package app.playback;

import app.analytics.AnalyticsDispatcher;

public final class PlaybackRequest {

    public AnalyticsDispatcher analytics;

    public RendererHolder[] renderers;

    // Stand-in for the loop's renderer holder (RendererHolder): the renderer it drives.
    public static final class RendererHolder {

        public Renderer renderer;
    }

    // Stand-in for the media library's renderer (Renderer): the track type it renders.
    public interface Renderer {

        int getTrackType();
    }
}
