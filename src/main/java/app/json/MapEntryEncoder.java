/*
 * Object encoder whose behaviour is picked by kind: kind 1 writes a Map.Entry as two fields, its
 * key and its value, through the context. Every other kind rejects the value with an
 * EncodingException naming its class, which is how EncoderRegistry builds its fallback with kind
 * 0.
 */
package app.json;

import java.io.IOException;
import java.util.Map;

import encoding.EncodingException;
import encoding.ObjectContext;
import encoding.ObjectEncoder;
import fields.MapEntryFields;

public final class MapEntryEncoder implements ObjectEncoder {
    public final int kind;

    public MapEntryEncoder(int kind) {
        this.kind = kind;
    }

    @Override // Encoder
    public final void encode(Object value, Object context) throws IOException {
        switch (this.kind) {
            case 1:
                // Writes a map entry as its key and value fields.
                Map.Entry entry = (Map.Entry) value;
                ObjectContext objectContext = (ObjectContext) context;
                objectContext.putField(MapEntryFields.MAP_KEY, entry.getKey());
                objectContext.putField(MapEntryFields.MAP_VALUE, entry.getValue());
                return;
            default:
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
