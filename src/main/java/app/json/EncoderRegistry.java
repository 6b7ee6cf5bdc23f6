/*
 * Collects the per-class encoders and settings that a JsonValueWriter takes in its constructor: a
 * map of object encoders, a map of scalar encoders, a fallback that throws, and the null-skipping
 * flag. String, Boolean and Date start out as scalar types, and register moves a class into the
 * object map.
 */
package app.json;

import java.util.Date;
import java.util.HashMap;

import config.EncoderRegistrar;
import encoding.ObjectEncoder;

public final class EncoderRegistry implements EncoderRegistrar {
    public static final MapEntryEncoder throwingEncoder = new MapEntryEncoder(0);
    public static final ValueEncoder stringEncoder = new ValueEncoder(0);
    public static final ValueEncoder booleanEncoder = new ValueEncoder(1);
    public static final DateEncoder dateEncoder = new DateEncoder();
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final MapEntryEncoder fallbackEncoder = throwingEncoder;
    public boolean ignoreNullValues = false;

    /**
     * Each put is paired with a remove from the other map, so a class sits in only one of them;
     * register does the mirror image.
     */
    public EncoderRegistry() {
        this.valueEncoders.put(String.class, stringEncoder);
        this.objectEncoders.remove(String.class);
        this.valueEncoders.put(Boolean.class, booleanEncoder);
        this.objectEncoders.remove(Boolean.class);
        this.valueEncoders.put(Date.class, dateEncoder);
        this.objectEncoders.remove(Date.class);
    }

    @Override // EncoderRegistrar
    public final EncoderRegistrar register(Class cls, ObjectEncoder encoder) {
        this.objectEncoders.put(cls, encoder);
        this.valueEncoders.remove(cls);
        return this;
    }
}
