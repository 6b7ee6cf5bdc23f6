// Stand-in for the media library's sample stream read (ProgressiveMediaPeriod.SampleStreamImpl / SampleQueue).
package app.loading;

import app.playback.FormatHolder;

import buffer.InputBuffer;

import java.util.concurrent.atomic.AtomicInteger;

public class SourceReader {

    public AtomicInteger readResult;
    public InputBuffer inputBuffer;

    public int readSource(FormatHolder formatHolder, InputBuffer buffer, int readFlags) {
        return 0;
    }
}
