// Stand-in for the support library's list view (RecyclerView): a vertical list of child views with one adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import h3.RecyclerAdapter;

import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends ViewGroup {

    private static final Map<View, ViewHolder> HOLDERS = new WeakHashMap<>();

    private RecyclerAdapter adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerAdapter adapter) {
        // Only stores the adapter; the real RecyclerView also registers for its data changes and
        // lays out again.
        this.adapter = adapter;
    }

    public static ViewHolder F(View child) {
        synchronized (HOLDERS) {
            return HOLDERS.get(child);
        }
    }

    public int D(ViewHolder holder) {
        return adapter == null ? -1 : indexOfChild(holder.itemView);
    }

    /**
     * Stacks children top to bottom itself; the real RecyclerView measures and lays out through
     * its LayoutManager.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
    }

    // Stand-in for the list's per-item view holder; each holder is found again from its view.
    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            synchronized (HOLDERS) {
                HOLDERS.put(itemView, this);
            }
        }
    }
}
