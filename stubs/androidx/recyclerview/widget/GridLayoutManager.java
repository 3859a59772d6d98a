// Stand-in for androidx's GridLayoutManager (not served by any registry here): items in rows of
// spanCount cells.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(1, false);
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}
