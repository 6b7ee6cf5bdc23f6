// Stand-in for the media library's sample stream read (ProgressiveMediaPeriod.SampleStreamImpl / SampleQueue).
package app.loading;

import app.playback.SourceHolder;

import buffer.InputBuffer;

import java.util.concurrent.atomic.AtomicInteger;

public class SourceReader {

    public final AtomicInteger readResult = new AtomicInteger();
    public InputBuffer inputBuffer;

    // No samples are queued here: every read reports nothing read (C.RESULT_NOTHING_READ).
    public int readSource(SourceHolder formatHolder, InputBuffer buffer, int readFlags) {
        return -3;
    }
}
