// Stand-in for the media library's decoder counters (DecoderCounters), whose lock a reader waits on.
package app.playback;

public final class StatsBlock {
}
