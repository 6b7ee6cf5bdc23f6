// Stand-in for the media library's listener set of the player (ListenerSet), as its callers name it: handler, pending count, events.
package app.listeners;

import app.tasks.ListenerTask;
import app.threading.LooperHandler;

import playerutil.ListenerEvent;

/**
 * Methods do nothing; ListenerSet queues and sends events.
 */
public class ListenerRegistry {

    public LooperHandler handler;
    public int pending;

    public void enqueue(ListenerTask task) {
    }

    public void post(int eventFlag, ListenerEvent event) {
    }

    public void dispatch(int eventFlag) {
    }
}
