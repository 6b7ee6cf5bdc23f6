// Stand-in for the media library's HLS sample stream wrapper (HlsSampleStreamWrapper).
package app.chunk;

import app.json.DiskRecordStore;

public class StreamWrapper {

    public DiskRecordStore callback;
}
