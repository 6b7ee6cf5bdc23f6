// Stand-in for the list view's adapter base class (RecyclerView.Adapter).
package h3;

public class RecyclerAdapter {
}
