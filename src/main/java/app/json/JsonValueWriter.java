/*
 * Streams Java values as JSON through an android.util.JsonWriter, acting both as the object
 * context handed to object encoders and as the value context handed to scalar encoders.
 * encodeValue picks the JSON shape from the runtime type and recurses for array elements,
 * collection elements and map values. encodeField writes a name and then delegates to encodeValue.
 * The put methods that encoders call back route into the same writer, so nested encoders all
 * append to one stream.
 */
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

public final class JsonValueWriter implements ObjectContext, ValueContext {

    public final JsonWriter writer;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNullValues;
    public final boolean active = true;

    /**
     * The maps are kept by reference, not copied, so later changes to them are seen by this
     * writer.
     */
    public JsonValueWriter(BufferedWriter bufferedWriter, HashMap objectEncoders, HashMap valueEncoders, MapEntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(bufferedWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override // ObjectContext
    public final ObjectContext putLong(FieldDescriptor descriptor, long value) throws IOException {
        String name = descriptor.name;
        ensureOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        ensureOpen();
        jsonWriter.value(value);
        return this;
    }

    @Override // ValueContext
    public final ValueContext putString(String value) throws IOException {
        ensureOpen();
        this.writer.value(value);
        return this;
    }

    @Override // ValueContext
    public final ValueContext putBoolean(boolean value) throws IOException {
        ensureOpen();
        this.writer.value(value);
        return this;
    }

    @Override // ObjectContext
    public final ObjectContext putField(FieldDescriptor descriptor, Object value) throws IOException {
        encodeField(value, descriptor.name);
        return this;
    }

    /**
     * Checks run in a fixed order and the first match wins; for example, an Integer is written by
     * the Number branch before any registered encoder is consulted, and a Collection or Map never
     * reaches the encoder maps.
     */
    public final JsonValueWriter encodeValue(Object value) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (value == null) {
            jsonWriter.nullValue();
            return this;
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
            return this;
        } else {
            if (value.getClass().isArray()) {
                if (value instanceof byte[]) {
                    byte[] bytes = (byte[]) value;
                    ensureOpen();
                    // NO_WRAP, so the string holds no line breaks.
                    jsonWriter.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
                    return this;
                }
                // Other arrays become a JSON array: primitive arrays are written element by
                // element, while object arrays recurse through encodeValue, so a String[] of {"a",
                // null} gives ["a",null].
                jsonWriter.beginArray();
                int i = 0;
                if (value instanceof int[]) {
                    for (int item : (int[]) value) {
                        jsonWriter.value(item);
                    }
                } else if (value instanceof long[]) {
                    for (long item : (long[]) value) {
                        ensureOpen();
                        jsonWriter.value(item);
                    }
                } else if (value instanceof double[]) {
                    double[] doubles = (double[]) value;
                    int length = doubles.length;
                    while (i < length) {
                        jsonWriter.value(doubles[i]);
                        i++;
                    }
                } else if (value instanceof boolean[]) {
                    boolean[] booleans = (boolean[]) value;
                    int length = booleans.length;
                    while (i < length) {
                        jsonWriter.value(booleans[i]);
                        i++;
                    }
                } else if (value instanceof Number[]) {
                    Number[] numbers = (Number[]) value;
                    int length = numbers.length;
                    while (i < length) {
                        encodeValue(numbers[i]);
                        i++;
                    }
                } else {
                    Object[] objects = (Object[]) value;
                    int length = objects.length;
                    while (i < length) {
                        encodeValue(objects[i]);
                        i++;
                    }
                }
                jsonWriter.endArray();
                return this;
            } else if (value instanceof Collection) {
                jsonWriter.beginArray();
                for (Object element : (Collection) value) {
                    encodeValue(element);
                }
                jsonWriter.endArray();
                return this;
            } else if (value instanceof Map) {
                jsonWriter.beginObject();
                // Keys must be Strings; any other key type aborts with an EncodingException
                // wrapping the ClassCastException, after any earlier entries have already been
                // written.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                    Object key = entry.getKey();
                    try {
                        String fieldName = (String) key;
                        encodeField(entry.getValue(), fieldName);
                    } catch (ClassCastException e) {
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                    }
                }
                jsonWriter.endObject();
                return this;
            } else {
                // Lookup uses the exact runtime class, so a subclass of a registered type, such as
                // java.sql.Timestamp against Date, misses both maps and falls through; object
                // encoders are tried before scalar ones.
                Encoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
                if (objectEncoder != null) {
                    // The writer opens and closes the object itself; the encoder only adds fields
                    // through putField or putLong.
                    jsonWriter.beginObject();
                    objectEncoder.encode(value, this);
                    jsonWriter.endObject();
                    return this;
                }
                Encoder scalarEncoder = (ScalarEncoder) this.valueEncoders.get(value.getClass());
                if (scalarEncoder != null) {
                    scalarEncoder.encode(value, this);
                    return this;
                } else if (value instanceof Enum) {
                    // Enums without a registered encoder are written as the string of their
                    // constant name.
                    String name = ((Enum) value).name();
                    ensureOpen();
                    jsonWriter.value(name);
                    return this;
                } else {
                    // The fallback still gets an object context; the registry's default fallback
                    // throws EncodingException naming the class.
                    jsonWriter.beginObject();
                    this.fallbackEncoder.encode(value, this);
                    jsonWriter.endObject();
                    return this;
                }
            }
        }
    }

    /**
     * With ignoreNullValues set, a null value omits the field entirely; otherwise the name is
     * written followed by JSON null, so a null value named x is either skipped or written as
     * "x":null.
     */
    public final JsonValueWriter encodeField(Object value, String name) throws IOException {
        boolean skipNulls = this.ignoreNullValues;
        JsonWriter jsonWriter = this.writer;
        if (skipNulls) {
            if (value == null) {
                return this;
            }
            ensureOpen();
            jsonWriter.name(name);
            encodeValue(value);
            return this;
        }
        ensureOpen();
        jsonWriter.name(name);
        if (value == null) {
            jsonWriter.nullValue();
            return this;
        }
        encodeValue(value);
        return this;
    }

    /**
     * Guards the writes; throws IllegalStateException when active is false.
     */
    public final void ensureOpen() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
