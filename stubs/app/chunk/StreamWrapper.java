// Stand-in for the media library's HLS sample stream wrapper (HlsSampleStreamWrapper).
package app.chunk;

import app.json.OwnerCallback;

public class StreamWrapper {

    public OwnerCallback callback;
}
