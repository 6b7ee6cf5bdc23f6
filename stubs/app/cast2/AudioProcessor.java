// Stand-in for the media library's audio processor interface (AudioProcessor).
package app.cast2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface AudioProcessor {

    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    boolean isActive();

    void queueInput(ByteBuffer inputBuffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    // Takes the chain's start-time value (a Timestamp); typed Object so the stand-in needs no app class.
    void flush(Object streamStart);

    long mapTimeUs(long timeUs);
}
