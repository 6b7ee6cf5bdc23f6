// Stand-in for the JSON encoders library's ObjectEncoderContext.
package encoding;

import java.io.IOException;

public interface ObjectContext {

    ObjectContext putField(FieldDescriptor descriptor, Object value) throws IOException;

    ObjectContext putLong(FieldDescriptor descriptor, long value) throws IOException;
}
