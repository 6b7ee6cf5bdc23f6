package app.playback2;

import java.net.URL;

/**
 * source holds a PairingResult or a URL depending on the constructor. The no-argument constructor
 * leaves source null and both numbers at 0.
 */
public final class TimedRecord
{

    public Object source;

    public long timestamp;

    public int index;

    public TimedRecord(final PairingResult pairingresult, final long n, final int n2) {
        this.source = pairingresult;
        this.timestamp = n;
        this.index = n2;
    }

    public TimedRecord(final int n, final URL url, final long n2) {
        this.index = n;
        this.source = url;
        this.timestamp = n2;
    }

    public TimedRecord() {
    }
}
