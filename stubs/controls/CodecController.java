// Stand-in for the codec controller a codec configuration is built with.
package controls;

public final class CodecController {
}
