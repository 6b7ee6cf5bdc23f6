/*
 * Extracts a single image stream of the type fixed at construction: AVIF for format 1 and WebP for
 * any other value. init, seek and read pass straight to an ImageDelegate created with that MIME
 * type. Both switch branches make the same call, so the format matters only in the constructor and
 * in sniff. sniff peeks a few header bytes into a shared four-byte scratch buffer and returns true
 * only when both expected four-byte codes appear in order.
 */
package media.image;

import app.playback2.TimestampHolder;

import extractor.BufferedInput;
import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.ImageDelegate;

import util.ParsableBytes;

public final class ImageExtractor implements Extractor {
    /**
     * Format code: 1 selects AVIF and every other value selects WebP.
     */
    public final int format;
    /**
     * Four-byte scratch buffer. It is reset before each peek so that readUnsignedInt reads the
     * bytes just peeked.
     */
    public final ParsableBytes scratchBuffer;
    public final ImageDelegate delegate;

    public ImageExtractor(int data) {
        this.format = data;
        switch (data) {
            case 1:
                this.scratchBuffer = new ParsableBytes(4);
                this.delegate = new ImageDelegate("image/avif", -1, -1);
                break;
            default:
                this.scratchBuffer = new ParsableBytes(4);
                this.delegate = new ImageDelegate("image/webp", -1, -1);
                break;
        }
    }

    private void resetState() {
    }

    @Override
    public final void init(ExtractorOutput output) {
        switch (this.format) {
            case 0:
                this.delegate.init(output);
                break;
            default:
                this.delegate.init(output);
                break;
        }
    }

    @Override
    public final void seek(long offset, long position) {
        switch (this.format) {
            case 0:
                this.delegate.seek(offset, position);
                break;
            default:
                this.delegate.seek(offset, position);
                break;
        }
    }

    @Override
    public final int read(ExtractorInput input, TimestampHolder seekPosition) {
        switch (this.format) {
            case 0:
                return this.delegate.read(input, seekPosition);
            default:
                return this.delegate.read(input, seekPosition);
        }
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        // Every format other than 1 is WebP, as in the constructor.
        switch (this.format == 1 ? 1 : 0) {
            case 0:
                ParsableBytes parsableBytes = this.scratchBuffer;
                // Reads bytes 0 to 3. readUnsignedInt returns a long, which is why it is compared
                // against a long literal.
                parsableBytes.reset(4);
                BufferedInput bufferedInput = (BufferedInput) input;
                bufferedInput.peekFully(parsableBytes.data, 0, 4, false);
                // "RIFF" followed by "WEBP"
                if (parsableBytes.readUnsignedInt() == 1380533830L) {
                    // Skips the four-byte RIFF size field. Because each peekFully moves on past
                    // the bytes it reads, the next peek covers bytes 8 to 11.
                    bufferedInput.advancePeekPosition(4, false);
                    parsableBytes.reset(4);
                    bufferedInput.peekFully(parsableBytes.data, 0, 4, false);
                    return parsableBytes.readUnsignedInt() == 1464156752L;
                }
                return false;
            default:
                BufferedInput bufferedInput2 = (BufferedInput) input;
                // Skips the box size field that starts an ISO media file, so the first peek covers
                // bytes 4 to 7.
                bufferedInput2.advancePeekPosition(4, false);
                ParsableBytes parsableBytes2 = this.scratchBuffer;
                parsableBytes2.reset(4);
                bufferedInput2.peekFully(parsableBytes2.data, 0, 4, false);
                // "ftyp" followed by "avif"
                if (parsableBytes2.readUnsignedInt() == 1718909296) {
                    // This peek covers the next four bytes after the box type, bytes 8 to 11,
                    // where the major brand sits.
                    parsableBytes2.reset(4);
                    bufferedInput2.peekFully(parsableBytes2.data, 0, 4, false);
                    return parsableBytes2.readUnsignedInt() == 1635150182;
                }
                return false;
        }
    }

    @Override
    public final void release() {
        switch (this.format) {
            case 0:
                resetState();
                return;
        }
    }
}
