// Stand-in for the media library's image decoder output buffer.
package decoder;

public class DecoderOutput {
}
