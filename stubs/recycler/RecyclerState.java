// Stand-in for the list view's layout state (RecyclerView.State).
package recycler;

public final class RecyclerState {

    private final int itemCount;

    public RecyclerState(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
