/*
 * Moves the floating button with the finger, turns a short still touch into a tap that opens or
 * closes the expanded view, and lets a held drag drop the button onto a remove target that stops
 * the service. A press records the raw touch point and the window position in the service, and
 * each move places the window at that start plus the finger's travel. A press held 600 ms runs
 * LongPressRunnable, which sets longPressed and shows the target; only after that can a move enter
 * the remove zone. Release always cancels the pending long press, hides the target and restores
 * its size.
 */
package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragTouchListener implements View.OnTouchListener {

    public final FloatingWidgetService_Screen_Recorder service;

    public Handler handler;

    /**
     * Set while a long-pressed drag sits over the remove target; a release in that state stops the
     * service.
     */
    public boolean overRemoveZone;
    public boolean longPressed;

    /**
     * Size of the remove image recorded on each press, so the 1.5x enlargement over the zone can
     * be undone.
     */
    public int normalRemoveWidth;
    public int normalRemoveHeight;

    public Runnable longPressRunnable;
    /**
     * Press and release times in milliseconds, compared on release to tell a tap from a slow
     * touch.
     */
    public long lastUpTime;
    public long lastDownTime;

    public DragTouchListener(FloatingWidgetService_Screen_Recorder service) {
        this.service = service;
        handler = new Handler();
        overRemoveZone = false;
        longPressed = false;
        normalRemoveWidth = 0;
        normalRemoveHeight = 0;
        longPressRunnable = new LongPressRunnable(this);
        lastUpTime = 0;
        lastDownTime = 0;

    }

    public boolean onTouch(View view, MotionEvent event) {

        WindowManager.LayoutParams params = (WindowManager.LayoutParams)
                service.floatingView.getLayoutParams();

        // Raw screen coordinates, because the view moves under the finger and view-relative points
        // would drift.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastDownTime = System.currentTimeMillis();
                // Removed only on release, so a press held 600 ms while still down marks the drag
                // as long.
                handler.postDelayed(longPressRunnable, 600);
                normalRemoveWidth = service.removeImage.getLayoutParams().width;
                normalRemoveHeight = service.removeImage.getLayoutParams().height;
                service.downRawX = x;
                service.downRawY = y;
                service.downViewX = params.x;
                service.downViewY = params.y;

                return true;

            case MotionEvent.ACTION_UP:

                longPressed = false;
                service.removeView.setVisibility(View.GONE);
                service.removeImage.getLayoutParams().height = normalRemoveHeight;
                service.removeImage.getLayoutParams().width = normalRemoveWidth;

                handler.removeCallbacks(longPressRunnable);
                // Release over the target stops the service and breaks out of the switch, so
                // onTouch returns false and no snap runs.
                if (overRemoveZone) {
                    service.stopSelf();
                    overRemoveZone = false;
                    break;
                }

                int xDiff = x - service.downRawX;
                int yDiff = y - service.downRawY;

                // Movement under 5 px on both axes within 300 ms counts as a tap, not a drag or a
                // hold.
                if (Math.abs(xDiff) < 5 && Math.abs(yDiff) < 5) {
                    lastUpTime = System.currentTimeMillis();
                    if (lastUpTime - lastDownTime < 300) {
                        service.savedX = params.x;
                        service.savedY = params.y;

                        service.openExpandView(params.x, params.y);
                    }
                }

                int actualY;
                int topBound = service.getSnapMarginPx();
                // Vertical clamp: above the top goes to 0; with screen height 2000, button height
                // 150 and margin 63, a target y of 2000 becomes 2000 - 213 = 1787, keeping the
                // bottom a margin above the edge.
                if (service.downViewY + yDiff < 0) {
                    actualY = 0;
                } else {
                    actualY = service.downViewY + yDiff;
                    int viewBottomBound = actualY + (service.floatingView.getHeight() + topBound);
                    if (viewBottomBound > service.screenSize.y) {
                        actualY = service.screenSize.y - (service.floatingView.getHeight() + topBound);
                    }
                }

                params.y = actualY;
                overRemoveZone = false;

                // The snap starts from the finger's x, so a release on the left half takes the
                // left branch of snapToEdge.
                service.snapToEdge(x);
                return true;

            case MotionEvent.ACTION_MOVE:

                int newX = service.downViewX + (x - service.downRawX);
                int newY = service.downViewY + (y - service.downRawY);


                if (longPressed) {

                    // The zone is 1.5 target widths either side of the screen centre and 1.5
                    // target heights from the bottom; at width 1080 with a 100 px target, x must
                    // lie in 390 to 690.
                    if (x >= (service.screenSize.x / 2) - (int) (normalRemoveWidth * 1.5)
                            && x <= (service.screenSize.x / 2) + (int) (normalRemoveWidth * 1.5)
                            && y >= service.screenSize.y - (int) (normalRemoveHeight * 1.5)) {

                        overRemoveZone = true;

                        double snapX = (service.screenSize.x - (normalRemoveHeight * 1.5)) / 2;
                        double snapY = service.screenSize.y - ((normalRemoveWidth * 1.5) + service.getSnapMarginPx());

                        // Enlarging only while the height is still normal makes the resize and
                        // target move happen once on entry, not on every move.
                        if (service.removeImage.getLayoutParams().height == normalRemoveHeight) {

                            service.removeImage.getLayoutParams().height =
                                    (int) (normalRemoveHeight * 1.5);

                            service.removeImage.getLayoutParams().width =
                                    (int) (normalRemoveWidth * 1.5);


                            WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams)
                                    service.removeView.getLayoutParams();

                            removeParams.x = (int) snapX;
                            removeParams.y = (int) snapY;
                            service.windowManager.updateViewLayout(service.removeView, removeParams);

                        }
                        // Centres the button over the target by half their size difference; the
                        // break below skips the normal move.
                        params.x = (int) snapX
                                + Math.abs(service.removeView.getWidth() - service.floatingView.getWidth()) / 2;

                        params.y = (int) snapY
                                + Math.abs(service.removeView.getHeight() - service.floatingView.getHeight()) / 2;

                        //Update the layout with new X & Y coordinate
                        service.windowManager.updateViewLayout(service.floatingView, params);
                        break;

                    } else {
                        // Leaving the zone restores the normal size, so re-entering enlarges it
                        // again.
                        overRemoveZone = false;
                        service.removeImage.getLayoutParams().height = normalRemoveHeight;
                        service.removeImage.getLayoutParams().width = normalRemoveWidth;
                    }
                }

                params.x = newX;
                params.y = newY;
                service.windowManager.updateViewLayout(service.floatingView, params);
                return true;
        }

        return false;
    }
}
