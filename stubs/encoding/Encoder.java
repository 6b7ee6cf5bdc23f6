// Stand-in for the JSON encoders library's Encoder interface (object and value encoders).
package encoding;

import java.io.IOException;

public interface Encoder {

    void encode(Object value, Object context) throws IOException;
}
