/*
 * Holds a payload tagged by mType as text (0) or binary (1); getText returns the stored string
 * only under the text tag and throws IllegalStateException under any other tag.
 */
package app.playback2;

import android.text.TextUtils;

import java.util.Objects;

public final class ByteOrStringData {

    public final String mData;
    // 0 = String, 1 = ArrayBuffer
    public final int mType;

    public String getText() {
        int type = mType;
        if (type != 0) {
            throw new IllegalStateException(
                    "Wrong data accessor type detected. "
                            + (type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String")
                            + " expected, but got " + "String");
        }
        return mData;
    }

    /**
     * The bytes are only checked for null and are not kept, so mData stays null under the binary
     * tag.
     */
    public ByteOrStringData(byte[] data) {
        mData = null;
        mType = 1;
        Objects.requireNonNull(data);
    }

    public ByteOrStringData(String text, boolean isPlainText, int variant) {
        // Only variant 2 yields text; any other variant tags the string as binary and rejects null
        // or empty input.
        if (variant == 2) {
            mData = text;
            mType = 0;
        } else {
            if (TextUtils.isEmpty(text)) throw new IllegalArgumentException();
            mData = text;
            mType = 1;
        }
    }

    public ByteOrStringData(String data, int type) {
        mData = data;
        mType = type;
    }

}
