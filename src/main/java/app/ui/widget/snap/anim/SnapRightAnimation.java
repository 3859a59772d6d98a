package app.ui.widget.snap.anim;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;

/**
 * Slides the floating button's window from startX to the right edge (screen width less the
 * button's width) in equal steps: with 500 and 5 that is 100 layout updates 5 ms apart, the last
 * one exactly at the edge.
 */
public class SnapRightAnimation implements Runnable {
    public final FloatingWidgetService_Screen_Recorder service;
    public final int steps;
    public final int interval;
    public final int startX;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int step;

    public SnapRightAnimation(FloatingWidgetService_Screen_Recorder service, int duration, int interval, int startX) {
        this.service = service;
        this.interval = interval;
        this.steps = Math.max(1, duration / Math.max(1, interval));
        this.startX = startX;
    }

    public void start() {
        step = 0;
        handler.postDelayed(this, interval);
    }

    @Override
    public void run() {
        View view = service.floatingView;
        if (view == null || !(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        step++;
        // Read each step: the width is known once laid out, and screenSize follows rotation.
        int targetX = service.screenSize.x - view.getWidth();
        params.x = step >= steps ? targetX : startX + (targetX - startX) * step / steps;
        try {
            service.windowManager.updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {
            // The button was taken off screen meanwhile (service stopped or screenshot): stop.
            return;
        }
        if (step < steps) {
            handler.postDelayed(this, interval);
        }
    }
}
