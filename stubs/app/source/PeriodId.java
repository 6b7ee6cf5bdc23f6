// Stand-in for the media library's media period id as the playlist code uses it (MediaSource.MediaPeriodId).
package app.source;

import source.MediaPeriodId;

public class PeriodId extends MediaPeriodId {

    public final long sequenceNumber;

    public PeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long sequenceNumber, int nextAdGroupIndex) {
        super(periodUid, adGroupIndex, adIndexInAdGroup, nextAdGroupIndex);
        this.sequenceNumber = sequenceNumber;
    }

    public boolean isAdPart() {
        // Always false; the library checks adGroupIndex != -1.
        return false;
    }

    public PeriodId withUid(Object newPeriodUid) {
        // Null here; the library copies the id.
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && sequenceNumber == ((PeriodId) other).sequenceNumber;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Long.hashCode(sequenceNumber);
    }
}
