/*
 * Holds a source object with a timestamp and an index. The source is either a PairingResult or a
 * URL, and the no-argument constructor leaves all three at their defaults.
 */
package app.playback2;

import java.net.URL;

public final class TimedRecord
{

    public Object source;

    public long timestamp;

    public int index;

    public TimedRecord(final PairingResult pairingResult, final long timestamp, final int index) {
        this.source = pairingResult;
        this.timestamp = timestamp;
        this.index = index;
    }

    public TimedRecord(final int index, final URL url, final long timestamp) {
        this.index = index;
        this.source = url;
        this.timestamp = timestamp;
    }

    public TimedRecord() {
    }
}
