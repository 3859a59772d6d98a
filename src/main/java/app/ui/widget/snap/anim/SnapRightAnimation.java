package app.ui.widget.snap.anim;

import android.view.View;

import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;

/**
 * Slides the floating button's window from startX to the right edge (screen width less the
 * button's width), the same way SnapLeftAnimation slides it to the left edge.
 */
public class SnapRightAnimation extends SnapLeftAnimation {

    public SnapRightAnimation(FloatingWidgetService_Screen_Recorder service, int duration, int interval, int startX) {
        // Same timing as the left slide; only targetX differs.
        super(service, duration, interval, startX);
    }

    // Read each step: the width is known once laid out, and screenSize follows rotation.
    @Override
    protected int targetX(View view) {
        // E.g. a 1080-wide screen and a 150-wide button give 930.
        return service.screenSize.x - view.getWidth();
    }
}
