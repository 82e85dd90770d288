// Stand-in for androidx.recyclerview's GridLayoutManager (not served as a jar): the items in rows
// of spanCount equal columns, in adapter order.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    @Override
    void layoutItems(LinearLayout content, RecyclerView.Adapter<?> adapter) {
        LinearLayout row = null;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (position % spanCount == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(spanCount);
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An equal share of the row's width; the item's own margins stay.
            View item = adapter.createItemView(row, position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.width = 0;
            params.weight = 1f;
            row.addView(item);
        }
    }
}
