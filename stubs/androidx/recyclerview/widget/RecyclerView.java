// Stand-in for androidx.recyclerview's RecyclerView (not served as a jar): a small working
// replacement. It scrolls vertically, and its layout manager places a view for every item of the
// adapter (views are made for all items at once and not recycled).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    // The one child of the scroll view: the layout manager fills it with the item views.
    final LinearLayout content;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        fill();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attachedTo = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attachedTo = this;
        }
        fill();
    }

    /**
     * Without both an adapter and a layout manager nothing is shown.
     */
    void fill() {
        content.removeAllViews();
        if (adapter != null && layoutManager != null) {
            layoutManager.layoutItems(content, adapter);
        }
    }

    /**
     * Places the adapter's item views in the list.
     */
    public abstract static class LayoutManager {
        abstract void layoutItems(LinearLayout content, Adapter<?> adapter);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView attachedTo;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * The list it is attached to shows the items anew.
         */
        public final void notifyDataSetChanged() {
            if (attachedTo != null) {
                attachedTo.fill();
            }
        }

        final View createItemView(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, 0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
