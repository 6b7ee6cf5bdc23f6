// Stand-in for androidx.lifecycle's Lifecycle.Event.
package androidx.lifecycle;

public enum g_2 {
    ON_STOP
}
