// Stand-in for the media library's queued listener-set event (the ListenerSet queueEvent runnable).
package app.tasks;

import app.listeners.ListenerRegistry;

import playerutil.ListenerEvent;

public final class ListenerTask implements Runnable {

    public ListenerTask(ListenerRegistry registry, int eventFlag, ListenerEvent event) {
    }

    /**
     * Empty; the library's runnable notifies each listener.
     */
    @Override
    public void run() {
    }
}
