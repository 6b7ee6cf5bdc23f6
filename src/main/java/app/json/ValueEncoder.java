package app.json;

import java.io.IOException;

import encoding.ScalarEncoder;
import encoding.ValueContext;

/**
 * Kind 0 writes the object as a string. Every other kind casts it to Boolean, so a non-Boolean
 * object throws ClassCastException.
 */
public final class ValueEncoder implements ScalarEncoder {
    public final int kind;

    public ValueEncoder(int i) {
        this.kind = i;
    }

    @Override // Encoder
    public final void encode(Object obj, Object context) throws IOException {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                ((ValueContext) context).putString(str);
                return;
            default:
                Boolean bool = (Boolean) obj;
                ((ValueContext) context).putBoolean(bool);
                return;
        }
    }
}
