/*
 * Delayed task posted 600 ms after a press: marks the drag as long, then shows the remove target
 * and places it at the bottom centre.
 */
package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import android.view.View;

public class LongPressRunnable implements Runnable {
    public final DragTouchListener dragListener;

    public LongPressRunnable(DragTouchListener dragTouchListener) {
        this.dragListener = dragTouchListener;
    }

    @Override
    public void run() {

        this.dragListener.longPressed = true;
        this.dragListener.service.removeView.setVisibility(View.VISIBLE);
        this.dragListener.service.positionRemoveView();
    }
}
