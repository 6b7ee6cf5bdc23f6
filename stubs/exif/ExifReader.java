// Stand-in for the EXIF reader (androidx.exifinterface ExifInterface), handing on to the framework's android.media.ExifInterface.
package exif;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;

public final class ExifReader {

    /**
     * Fixed at big-endian; the library sets it from the byte order the EXIF data declares.
     */
    public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private final ExifInterface exif;

    public ExifReader(ByteArrayInputStream stream) throws IOException {
        this.exif = new ExifInterface(stream);
    }

    public ExifValue getAttribute(String tag) {
        String value = exif.getAttribute(tag);
        return value == null ? null : new ExifValue(value);
    }
}
