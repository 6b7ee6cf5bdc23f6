// Stand-in for the JSON encoders library's map-entry field descriptors (key, value).
package fields;

import encoding.FieldDescriptor;

public final class MapEntryFields {
    public static final FieldDescriptor MAP_KEY = new FieldDescriptor("key");
    public static final FieldDescriptor MAP_VALUE = new FieldDescriptor("value");
}
