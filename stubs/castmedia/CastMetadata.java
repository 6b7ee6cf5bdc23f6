// Stand-in for the Cast media metadata (MediaMetadata): a bundle of string values.
package castmedia;

import android.os.Bundle;

public final class CastMetadata {

    public final Bundle bundle = new Bundle();

    /**
     * The media type is dropped here, unlike MediaMetadata, whose getMediaType returns the type it
     * was built with.
     */
    public CastMetadata(int mediaType) {
    }

    public static void checkKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("null and empty keys are not allowed");
        }
    }
}
