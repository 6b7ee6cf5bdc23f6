// Stand-in for androidx.lifecycle's ViewModelStore (kept across configuration changes).
package androidx.lifecycle;

public final class ViewModelStore {
}
