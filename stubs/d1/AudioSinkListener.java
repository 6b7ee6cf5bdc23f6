// Stand-in for the media library's audio sink listener interface (AudioSink.Listener) under its compiled names.
package d1;

public interface AudioSinkListener {

    void b(boolean skipSilenceEnabled);

    void d(long positionUs);

    void e(AudioTrackConfig config);

    void o();

    void v(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void k(Exception error);

    void r(AudioTrackConfig config);

    void c(int audioSessionId);

    void t();

    void f();

    void h();

    void m();
}
