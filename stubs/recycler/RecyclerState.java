// Stand-in for the list view's layout state (RecyclerView.State); the app builds none.
package recycler;

public final class RecyclerState {

    public int getItemCount() {
        // Always 0, not the adapter's item count.
        return 0;
    }
}
