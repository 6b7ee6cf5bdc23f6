/*
 * Scalar encoder chosen by kind: kind 0 casts the value to String and writes it through putString,
 * and any other kind casts it to Boolean and writes it through putBoolean.
 */
package app.json;

import java.io.IOException;

import encoding.ScalarEncoder;
import encoding.ValueContext;

public final class ValueEncoder implements ScalarEncoder {
    public final int kind;

    public ValueEncoder(int kind) {
        this.kind = kind;
    }

    @Override // Encoder
    public final void encode(Object value, Object context) throws IOException {
        switch (this.kind) {
            case 0:
                String text = (String) value;
                ((ValueContext) context).putString(text);
                return;
            default:
                Boolean flag = (Boolean) value;
                ((ValueContext) context).putBoolean(flag);
                return;
        }
    }
}
