// Stand-in for the media library's queued listener-set event (the ListenerSet queueEvent runnable).
package app.tasks;

import app.listeners.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

import playerutil.ListenerEvent;
import playerutil.ListenerHolder;

public final class ListenerTask implements Runnable {

    private final List<ListenerHolder> snapshot;
    private final int eventFlag;
    private final ListenerEvent event;

    public ListenerTask(ListenerRegistry registry, int eventFlag, ListenerEvent event) {
        this.snapshot = new ArrayList<>(registry.holders);
        this.eventFlag = eventFlag;
        this.event = event;
    }

    @Override
    public void run() {
        for (ListenerHolder holder : snapshot) {
            holder.invoke(eventFlag, event);
        }
    }
}
