// Stand-in for the media library's image decoder exception factory (ImageDecoderException).
package decoder;

public final class DecoderErrors {

    private DecoderErrors() {
    }

    public static RuntimeException withMessage(IllegalStateException cause, String message) {
        return new IllegalStateException(message, cause);
    }
}
