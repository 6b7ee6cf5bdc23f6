package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import encoding.Encoder;
import encoding.EncodingException;
import encoding.FieldDescriptor;
import encoding.ObjectContext;
import encoding.ObjectEncoder;
import encoding.ScalarEncoder;
import encoding.ValueContext;

/**
 * Both the field context and the scalar context handed to encoders, so everything goes through one
 * JsonWriter. The encoder maps are kept as passed in, not copied.
 */
public final class JsonValueWriter implements ObjectContext, ValueContext {

    public final JsonWriter writer;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNullValues;
    public final boolean active = true;

    public JsonValueWriter(BufferedWriter bufferedWriter, HashMap objectEncoders, HashMap valueEncoders, MapEntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(bufferedWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override // ObjectContext
    public final ObjectContext putLong(FieldDescriptor descriptor, long j) throws IOException {
        String str = descriptor.name;
        ensureOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        ensureOpen();
        jsonWriter.value(j);
        return this;
    }

    @Override // ValueContext
    public final ValueContext putString(String str) throws IOException {
        ensureOpen();
        this.writer.value(str);
        return this;
    }

    @Override // ValueContext
    public final ValueContext putBoolean(boolean value) throws IOException {
        ensureOpen();
        this.writer.value(value);
        return this;
    }

    @Override // ObjectContext
    public final ObjectContext putField(FieldDescriptor descriptor, Object obj) throws IOException {
        encodeField(obj, descriptor.name);
        return this;
    }

    /**
     * The order matters. Null, Number, arrays, Collection and Map are handled before any encoder
     * lookup, so an encoder registered for such a type is never used. Lookups match the exact
     * class, so a subclass of a registered class goes on to the enum check and then the fallback.
     */
    public final JsonValueWriter encodeValue(Object obj) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        } else if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        } else {
            if (obj.getClass().isArray()) {
                if (obj instanceof byte[]) {
                    byte[] bytes = (byte[]) obj;
                    ensureOpen();
                    // Base64 flag 2 is NO_WRAP, so the string holds no line breaks.
                    jsonWriter.value(Base64.encodeToString(bytes, 2));
                    return this;
                }
                jsonWriter.beginArray();
                int i = 0;
                // Primitive arrays cannot be cast to Object[], so each needs its own branch. Any
                // other array ends in the Object[] cast.
                if (obj instanceof int[]) {
                    for (int value : (int[]) obj) {
                        jsonWriter.value(value);
                    }
                } else if (obj instanceof long[]) {
                    for (long j : (long[]) obj) {
                        ensureOpen();
                        jsonWriter.value(j);
                    }
                } else if (obj instanceof double[]) {
                    double[] doubles = (double[]) obj;
                    int length = doubles.length;
                    while (i < length) {
                        jsonWriter.value(doubles[i]);
                        i++;
                    }
                } else if (obj instanceof boolean[]) {
                    boolean[] booleans = (boolean[]) obj;
                    int length = booleans.length;
                    while (i < length) {
                        jsonWriter.value(booleans[i]);
                        i++;
                    }
                } else if (obj instanceof Number[]) {
                    Number[] numbers = (Number[]) obj;
                    int length = numbers.length;
                    while (i < length) {
                        encodeValue(numbers[i]);
                        i++;
                    }
                } else {
                    Object[] objects = (Object[]) obj;
                    int length = objects.length;
                    while (i < length) {
                        encodeValue(objects[i]);
                        i++;
                    }
                }
                jsonWriter.endArray();
                return this;
            } else if (obj instanceof Collection) {
                jsonWriter.beginArray();
                for (Object element : (Collection) obj) {
                    encodeValue(element);
                }
                jsonWriter.endArray();
                return this;
            } else if (obj instanceof Map) {
                jsonWriter.beginObject();
                // Map keys must be Strings. Any other key type is reported as EncodingException.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    Object key = entry.getKey();
                    try {
                        String str = (String) key;
                        encodeField(entry.getValue(), str);
                    } catch (ClassCastException e) {
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                    }
                }
                jsonWriter.endObject();
                return this;
            } else {
                Encoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(obj.getClass());
                if (objectEncoder != null) {
                    // This method opens and closes the object itself, so a registered object
                    // encoder should write only fields, not its own braces.
                    jsonWriter.beginObject();
                    objectEncoder.encode(obj, this);
                    jsonWriter.endObject();
                    return this;
                }
                Encoder scalarEncoder = (ScalarEncoder) this.valueEncoders.get(obj.getClass());
                if (scalarEncoder != null) {
                    // A scalar encoder writes exactly one bare value.
                    scalarEncoder.encode(obj, this);
                    return this;
                } else if (obj instanceof Enum) {
                    String name = ((Enum) obj).name();
                    ensureOpen();
                    jsonWriter.value(name);
                    return this;
                } else {
                    jsonWriter.beginObject();
                    this.fallbackEncoder.encode(obj, this);
                    jsonWriter.endObject();
                    return this;
                }
            }
        }
    }

    /**
     * With ignoreNullValues, a null field is left out entirely, name included. Otherwise the name
     * is written followed by JSON null.
     */
    public final JsonValueWriter encodeField(Object obj, String str) throws IOException {
        boolean skipNulls = this.ignoreNullValues;
        JsonWriter jsonWriter = this.writer;
        if (skipNulls) {
            if (obj == null) {
                return this;
            }
            ensureOpen();
            jsonWriter.name(str);
            encodeValue(obj);
            return this;
        }
        ensureOpen();
        jsonWriter.name(str);
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        encodeValue(obj);
        return this;
    }

    public final void ensureOpen() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
