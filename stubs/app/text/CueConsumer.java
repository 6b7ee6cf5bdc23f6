// Stand-in for the media library's cue consumer (Consumer<CuesWithTiming> / TextOutput).
package app.text;

public interface CueConsumer {

    void accept(Object value);
}
