// Stand-in for androidx's LinearLayoutManager (not served by any registry here): one item a row,
// in adapter order or reversed.
package androidx.recyclerview.widget;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(int orientation, boolean reverseLayout) {
        // Orientation is ignored. androidx lays items out horizontally when asked.
        super(reverseLayout);
    }
}
