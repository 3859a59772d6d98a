package app.guide.tooltip;

import app.screen.ScreenHelper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravelor.facecam.screenshort.R;

/**
 * One tip: a text bubble laid over the activity's content beside the view it explains, on the
 * side facing the middle of the screen.
 */
public class TooltipBuilder {
    public final Activity activity;
    /**
     * text and anchor are set before show(), which reads both without checking for null.
     */
    public String text;
    public View anchor;
    /** The bubble while it is on screen, otherwise null. */
    public View tipView;

    public TooltipBuilder(Activity activity) {
        this.activity = activity;
    }

    public TooltipBuilder attach(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * Adds the bubble to the content frame. A view in the left half gets the bubble on its right,
     * one in the top half gets it below, and the other way round, kept inside the frame.
     */
    public void show(View.OnClickListener onTap) {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        // The frame is passed for inflation only. The bubble is added last, once its size and
        // place are known.
        tipView = activity.getLayoutInflater().inflate(R.layout.tooltip_screen_recorder, container, false);
        ((TextView) tipView.findViewById(R.id.tooltip_text)).setText(text);
        tipView.setOnClickListener(onTap);
        // Measured before it is added, so its width and height can place it.
        tipView.measure(measureSpec(container.getWidth()), measureSpec(container.getHeight()));
        int tipWidth = tipView.getMeasuredWidth();
        int tipHeight = tipView.getMeasuredHeight();

        // Screen coordinates, made relative to the content frame (which may sit below a status bar).
        int anchorX = ScreenHelper.INSTANCE.getViewX(anchor) - ScreenHelper.INSTANCE.getViewX(container);
        int anchorY = ScreenHelper.INSTANCE.getViewY(anchor) - ScreenHelper.INSTANCE.getViewY(container);
        // E.g. an anchor at x 100 and 50 wide, in the left half, puts the bubble at 150. An anchor
        // at 900 in the right half, with a 200-wide bubble, puts it at 700.
        int x = ScreenHelper.INSTANCE.isViewInLeftHalf(activity, anchor)
                ? anchorX + anchor.getWidth() : anchorX - tipWidth;
        int y = ScreenHelper.INSTANCE.isViewInTopHalf(activity, anchor)
                ? anchorY + anchor.getHeight() : anchorY - tipHeight;
        // A frame not yet laid out has size 0, and clamping would pin the bubble to the top-left
        // corner.
        if (container.getWidth() > 0) {
            // A bubble wider than the frame ends at 0, because the left edge wins.
            x = Math.max(0, Math.min(x, container.getWidth() - tipWidth));
            y = Math.max(0, Math.min(y, container.getHeight() - tipHeight));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        // With TOP|LEFT gravity, x and y are offsets from the frame's top-left corner.
        tipView.setX(x);
        tipView.setY(y);
        container.addView(tipView, params);
    }

    /** At most the frame's size, or unbounded before the frame has been laid out. */
    public static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Clears tipView even when the bubble is already off screen, so it may be called more than
     * once.
     */
    public void dismiss() {
        if (tipView != null && tipView.getParent() != null) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }
}
