// Stand-in for a merged library runnable picked by kind (kind 3: the listener set's queued event, delivered to each listener of a snapshot).
package androidx.activity;

import java.util.concurrent.CopyOnWriteArraySet;

import playerutil.ListenerEvent;
import playerutil.ListenerHolder;

public final class m_2 implements Runnable {

    public final int a;

    public final CopyOnWriteArraySet<ListenerHolder> b;

    public final ListenerEvent c;

    public m_2(int a, int kind, CopyOnWriteArraySet<ListenerHolder> b, ListenerEvent c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        for (ListenerHolder holder : b) {
            holder.invoke(a, c);
        }
    }
}
