// Stand-in for the media library's player event lambda (a ListenerSet.Event taking an index and a kind).
package app.playback;

import playerutil.ListenerEvent;

public final class IndexedCallback implements ListenerEvent {

    public IndexedCallback(int index, int kind) {
    }

    @Override
    public void invoke(Object listener) {
    }
}
