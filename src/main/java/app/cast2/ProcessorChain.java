package app.cast2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import collect.ImmutableList;
import util.TextHelpers;

/** Wraps a sequence of audio processors and allows queueing input and getting output. */
public final class ProcessorChain {

  /** The processors, in the order audio will be queued to them. */
  public final ImmutableList processors;

  /** The processors that are {@linkplain AudioProcessor#isActive() active}. */
  public final ArrayList outputs;

  /**
   * One pending output per active processor, at the same index as in outputs.
   */
  public ByteBuffer[] buffers;

  /** Whether the chain has ended. */
  public boolean ended;

  /**
   * Creates a new instance that wraps the specified {@code processors}.
   *
   * @param processors The {@linkplain AudioProcessor audio processors}.
   */
  public ProcessorChain(ImmutableList processors) {
    this.processors = processors;
    outputs = new ArrayList<>();
    buffers = new ByteBuffer[0];
    AudioFormat initialFormat = AudioFormat.NOT_SET;
    ended = false;
  }

  /**
   * {@linkplain AudioProcessor#flush(Timestamp) Flushes} all processors in the chain and collects
   * the active ones.
   */
  public final void configure() {
    // Each processor is flushed with the time as mapped by the active processors before it; only
    // active ones change that time for later stages.
    Timestamp timestamp = Timestamp.ZERO;
    outputs.clear();
    ended = false;
    long timeUs = timestamp.timeUs;
    for (int i = 0; i < processors.size(); i++) {
        AudioProcessor processor = (AudioProcessor) processors.get(i);
          processor.flush(new Timestamp(timeUs));
      if (processor.isActive()) {
         timeUs = processor.mapTimeUs(timeUs);
        TextHelpers.checkState(timeUs >= 0);
        outputs.add(processor);
      }
    }
    // Rebuilt after outputs is final so the two lists stay index-aligned.
    buffers = new ByteBuffer[outputs.size()];
    for (int i = 0; i <= getLastIndex(); i++) {
      buffers[i] = ((AudioProcessor) outputs.get(i)).getOutput();
    }
  }

  public final int getLastIndex() {
    return buffers.length - 1;
  }

  /**
   * Feeds audio data between the current {@link ByteBuffer#position()} and {@link
   * ByteBuffer#limit()} through the active processors until none of them makes progress.
   *
   * @param buffer The input buffer to process.
   */
  public final void queueInput(ByteBuffer buffer) {
    // Loop through the processors, trying each one's input and output until no processor
    // makes progress.
    boolean progress = true;
    while (progress) {
      progress = false;
      for (int index = 0; index <= getLastIndex(); index++) {
        // No need to try this processor if it still has pending output.
        if (!buffers[index].hasRemaining()) {
          AudioProcessor processor = (AudioProcessor) outputs.get(index);
          if (processor.isEnded()) {
            if (!buffers[index].hasRemaining()
                && index < getLastIndex()) {
              ((AudioProcessor) outputs.get(index + 1)).queueEndOfStream();
            }
          } else {
            // The first active processor reads the caller's buffer, replaced by EMPTY_BUFFER once
            // that buffer is used up.
            ByteBuffer input = index > 0 ? buffers[index - 1]
                : buffer.hasRemaining() ? buffer : AudioProcessor.EMPTY_BUFFER;
            long previousRemaining = input.remaining();
            processor.queueInput(input);
            buffers[index] = processor.getOutput();
            // A pass counts as progress if input was consumed or output is waiting; the loop stops
            // after a pass with neither.
            progress |= (previousRemaining - input.remaining()) > 0 || buffers[index].hasRemaining();
          }
        }
      }
    }
  }

  /** Returns whether any processor in the chain is active. */
  public final boolean hasOutput() {
    return !outputs.isEmpty();
  }

  /**
   * Returns true if all processors have ended and all their outputs have been read.
   */
  public final boolean isEnded() {
    // Call only when hasOutput() is true; with no active processors the last index is -1 and get
    // throws.
    return ended && ((AudioProcessor) outputs.get(getLastIndex())).isEnded() && !buffers[getLastIndex()].hasRemaining();
  }


  // Object methods.

  @SuppressWarnings("ReferenceEquality")
  @Override
  public final boolean equals(Object other) {
    // Chains are equal when they wrap the same processor instances in the same order; active state
    // and buffers are ignored.
    if (this == other) {
      return true;
    }

    if (!(other instanceof ProcessorChain)) {
      return false;
    }
    ProcessorChain otherProcessorChain = (ProcessorChain) other;
    if (this.processors.size() != otherProcessorChain.processors.size()) {
      return false;
    }
    for (int i = 0; i < this.processors.size(); i++) {
      if (this.processors.get(i) != otherProcessorChain.processors.get(i)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return processors.hashCode();
  }
}
