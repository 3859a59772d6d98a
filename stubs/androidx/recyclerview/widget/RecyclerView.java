// Stand-in for androidx's RecyclerView (not served by any registry here): a scrolling column that
// shows every item of its adapter, in rows of the layout manager's span count, and builds them anew
// on notifyDataSetChanged.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private Adapter adapter;
    private LayoutManager layoutManager = new LinearLayoutManager(LinearLayout.VERTICAL, false);

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        rows.removeAllViews();
        if (adapter == null) {
            return;
        }
        int spans = layoutManager.spanCount();
        int count = adapter.getItemCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int position = layoutManager.reverse ? count - 1 - i : i;
            if (i % spans == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spans);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Every item gets a new holder with view type 0, so nothing is recycled and no view
            // type is asked for, unlike androidx, which reuses holders and passes
            // getItemViewType's value.
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            adapter.onBindViewHolder(holder, position);
            // the item keeps its own layout's height and margins; its span's width is shared by weight
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
            cell.width = 0;
            cell.weight = 1;
            row.addView(holder.itemView, cell);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Rebuilds every row at once, unlike androidx, which only marks the data as changed and
         * lays out again on its next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        final boolean reverse;

        LayoutManager(boolean reverse) {
            this.reverse = reverse;
        }

        int spanCount() {
            return 1;
        }
    }
}
