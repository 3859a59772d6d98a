package app.ui.widget.snap.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;

/**
 * Slides the floating button's window from startX to the left edge (x 0): with 500 and 5, a layout
 * update every 5 ms, each placed by the time elapsed, the last exactly at 0 once 500 ms have passed.
 */
public class SnapLeftAnimation implements Runnable {
    public final FloatingWidgetService_Screen_Recorder service;
    public final int duration;
    public final int interval;
    public final int startX;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long startTime;

    public SnapLeftAnimation(FloatingWidgetService_Screen_Recorder service, int duration, int interval, int startX) {
        this.service = service;
        this.interval = interval;
        this.duration = duration;
        this.startX = startX;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        // The first step runs one interval after start, not at once.
        handler.postDelayed(this, interval);
    }

    @Override
    public void run() {
        View view = service.floatingView;
        // Without the floating view or its window params, the animation stops without
        // rescheduling.
        if (view == null || !(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // Placed by the time elapsed, not by the steps run: each layout update can hold the
        // next step back until the next frame.
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int targetX = targetX(view);
        // E.g. from 600 to 0 over 500 ms, at 250 ms x is 300. The product is taken in long because
        // elapsed is long.
        params.x = elapsed >= duration ? targetX : startX + (int) ((targetX - startX) * elapsed / duration);
        try {
            service.windowManager.updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {
            // The button was taken off screen meanwhile (service stopped or screenshot): stop.
            return;
        }
        // Stops once the final position is set.
        if (elapsed < duration) {
            handler.postDelayed(this, interval);
        }
    }

    /**
     * Read on each step, so a subclass can follow size changes.
     */
    protected int targetX(View view) {
        return 0;
    }
}
