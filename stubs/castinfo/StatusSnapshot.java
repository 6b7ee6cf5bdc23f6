// Stand-in for the Cast analytics snapshot of a media status.
package castinfo;

import castmodel.PlaybackStatus;

public final class StatusSnapshot {

    public StatusSnapshot(PlaybackStatus status) {
    }
}
