// Stand-in for the JSON encoders library's ValueEncoderContext.
package encoding;

import java.io.IOException;

public interface ValueContext {

    ValueContext putString(String value) throws IOException;

    ValueContext putBoolean(boolean value) throws IOException;
}
