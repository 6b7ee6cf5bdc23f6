// Stand-in for the media library's audio sink listener interface (AudioSink.Listener) under its compiled names.
package d1;

public interface x_2 {

    void b(boolean skipSilenceEnabled);

    void d(long positionUs);

    void e(u0_2 config);

    void o();

    void v(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void k(Exception error);

    void r(u0_2 config);

    void c(int audioSessionId);

    void t();

    void f();

    void h();

    void m();
}
