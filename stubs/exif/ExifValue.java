// Stand-in for an EXIF attribute value (androidx.exifinterface ExifAttribute).
package exif;

import java.nio.ByteOrder;

public final class ExifValue {

    private final String value;

    ExifValue(String value) {
        this.value = value;
    }

    /**
     * The byte order is ignored and the text is parsed as a decimal number; the library decodes
     * the raw bytes in that order.
     */
    public int getIntValue(ByteOrder byteOrder) {
        return Integer.parseInt(value.trim());
    }
}
