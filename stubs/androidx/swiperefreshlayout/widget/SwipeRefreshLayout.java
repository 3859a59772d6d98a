// Stand-in for androidx's SwipeRefreshLayout (not served by any registry here): holds its child; a
// pull down from the top of it calls the OnRefreshListener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only sets the flag and draws no progress indicator, unlike androidx, which shows or
        // hides its spinner.
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean atTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
                if (!pulling && atTop && event.getY() - downY > 8 * getResources().getDisplayMetrics().density) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && event.getY() - downY >= 64 * getResources().getDisplayMetrics().density
                        && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                pulling = false;
                break;
            default:
                break;
        }
        return pulling;
    }
}
