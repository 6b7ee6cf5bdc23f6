// Stand-in for the media library's timeline (Timeline); this base timeline is empty, subclasses hold windows and periods.
package media;

import app.common.TimelinePeriod;

import player.Window;

public class Timeline {

    public boolean isEmpty() {
        return true;
    }

    public Object getUid(int periodIndex) {
        throw new IndexOutOfBoundsException(String.valueOf(periodIndex));
    }

    public int getIndex(Object periodUid) {
        return -1;
    }

    public TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        throw new IndexOutOfBoundsException(String.valueOf(periodIndex));
    }

    public Window getWindow(int windowIndex, Window window) {
        throw new IndexOutOfBoundsException(String.valueOf(windowIndex));
    }
}
