// Stand-in for the media library's listener set of the player (ListenerSet): holds listeners, queues events, delivers them in order.
package app.listeners;

import android.os.Handler;
import android.os.Looper;

import app.tasks.ListenerTask;
import app.threading.LooperHandler;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

import playerutil.ListenerEvent;
import playerutil.ListenerHolder;

public class ListenerRegistry {

    public final LooperHandler handler;
    public int pending;
    public final CopyOnWriteArraySet<ListenerHolder> holders = new CopyOnWriteArraySet<>();
    private final ArrayDeque<Runnable> flushing = new ArrayDeque<>();
    private final ArrayDeque<Runnable> queued = new ArrayDeque<>();
    private boolean released;

    public ListenerRegistry(Looper looper) {
        this.handler = new LooperHandler(new Handler(looper));
    }

    public void addListener(Object listener) {
        listener.getClass();
        synchronized (holders) {
            if (!released) {
                holders.add(new ListenerHolder(listener));
            }
        }
    }

    public void enqueue(ListenerTask task) {
        queued.add(task);
    }

    public void post(int eventFlag, ListenerEvent event) {
        enqueue(new ListenerTask(this, eventFlag, event));
    }

    public void dispatch(int eventFlag) {
        if (queued.isEmpty()) {
            return;
        }
        boolean idle = flushing.isEmpty();
        flushing.addAll(queued);
        queued.clear();
        if (!idle) {
            return;
        }
        while (!flushing.isEmpty()) {
            flushing.peekFirst().run();
            flushing.removeFirst();
        }
    }

    public void release() {
        synchronized (holders) {
            released = true;
        }
        for (ListenerHolder holder : holders) {
            holder.released = true;
        }
        holders.clear();
    }
}
