// Stand-in for the media library's decoder input buffer (DecoderInputBuffer), holding its sample data.
package buffer;

import java.nio.ByteBuffer;

public class InputBuffer {

    public ByteBuffer data;
}
