/*
 * Drives the floating button service under Robolectric by feeding synthetic touch events to its
 * view, then checks the overlay window parameters, the remove target and whether the service
 * stopped itself. setUp grants storage permissions, allows overlays and clears the static
 * ExpandView_Screen_Recorder.isVisible before building the service. Each test therefore starts
 * with an attached, idle button and no menu. The helpers touch, button and stopped all work on
 * that one service instance. Timed behaviour, such as the 600 ms long press and the snap
 * animation, is reached by moving the main looper clock on with idleMainLooper.
 */
package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.ExpandView_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

// The floating button (screen 320x470, button and remove target 64x64, bottom margin 25 px).
@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetTest {
    /**
     * Rebuilt before each test; the helpers and assertions read its floatingView, removeView and
     * removeImage fields directly.
     */
    private FloatingWidgetService_Screen_Recorder service;

    @Before
    public void setUp() {
        // Granted before the service is built, so they already hold when create and startCommand
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // isVisible is static and outlives a test, so it is reset here; otherwise a menu left open
        // by an earlier test could change how the first tap is handled.
        ExpandView_Screen_Recorder.isVisible = false;
        service = Robolectric.buildService(FloatingWidgetService_Screen_Recorder.class,
                new Intent().setAction("SERVICE_ACTION")).create().startCommand(0, 1).get();
        // Runs whatever the service posted to the main looper during startup, so its views are in
        // place before the first assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates go straight into the event; downTime is 0, eventTime is the current uptime and
     * meta state is 0.
     */
    private void touch(int action, int x, int y) {
        service.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private WindowManager.LayoutParams button() {
        return (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
    }

    /**
     * True once the service has called stopSelf, as recorded by its Robolectric shadow.
     */
    private boolean stopped() {
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void addsButtonAndHiddenRemoveTargetAsOverlays_closeButtonStops() {
        assertTrue(service.floatingView.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, button().type);
        assertTrue(service.removeView.isAttachedToWindow());
        assertEquals(View.GONE, service.removeView.getVisibility());

        service.floatingView.findViewById(R.id.close_floating_view).performClick();
        assertTrue(stopped());
    }

    @Test
    public void tapOpensExpandView_secondTapAsksItToClose() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // Moving 2 px right and 1 px down between down and up still counts as a tap.
        touch(MotionEvent.ACTION_UP, 102, 201);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpandView_Screen_Recorder.class.getName(), open.getComponent().getClassName());
        assertEquals("EXPAND_ACTION_DATA", open.getAction());
        // 100 is the button's starting y; the drag test shows a 50 px move taking y from it to
        // 150.
        assertEquals(100, open.getIntExtra("Y_VAL_PARAM", -1));

        // With the menu built, a second tap starts no new activity, and the menu finishes only
        // after the looper has run.
        ExpandView_Screen_Recorder menu = Robolectric.buildActivity(ExpandView_Screen_Recorder.class, open).setup().get();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The close request travels through the main looper, so isFinishing turns true only after
        // the clock has run on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void stillHoldThenLiftDoesNotOpenExpandView() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The looper clock is not advanced here, so the 600 ms long press seen in a later test
        // cannot fire during the hold.
        Thread.sleep(300); // the tap is timed by the wall clock
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dragMovesButton_releaseSnapsToEdgeOfItsHalf() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 130, 250);
        // The button follows the finger's offset of (30, 50) from its start at (0, 100).
        assertEquals(30, button().x);
        assertEquals(150, button().y);
        touch(MotionEvent.ACTION_UP, 160, 250); // the middle belongs to the left half
        // 160 is exactly half of the 320 px width and counts as left, so within 500 ms the
        // animation takes x to 0.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, button().x);

        touch(MotionEvent.ACTION_DOWN, 20, 250);
        // A release at 161, one past the middle, snaps the button right to 320 - 64 = 256; y 900
        // lies far below the 470 px screen and gets clamped.
        touch(MotionEvent.ACTION_MOVE, 161, 900);
        touch(MotionEvent.ACTION_UP, 161, 900);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(320 - 64, button().x);
        assertEquals(470 - (64 + 25), button().y); // kept the margin above the bottom
        // Without a long press, dropping near the bottom never stops the service.
        assertFalse(stopped());
    }

    @Test
    public void longPressShowsRemoveTarget_dropOnItStops() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The long press fires at exactly 600 ms after down: the target is still gone at 599 ms
        // and visible one millisecond later.
        ShadowLooper.idleMainLooper(599, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, service.removeView.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, service.removeView.getVisibility());
        WindowManager.LayoutParams target = (WindowManager.LayoutParams) service.removeView.getLayoutParams();
        // The target is centred at (320 - 64) / 2 = 128 and keeps the same 25 px bottom margin,
        // giving y = 381.
        assertEquals((320 - 64) / 2, target.x);
        assertEquals(470 - (64 + 25), target.y);

        touch(MotionEvent.ACTION_MOVE, 160, 460);
        // Entering the zone widens the target image from 64 to 96 px, one and a half times its
        // size.
        assertEquals(96, service.removeImage.getLayoutParams().width);
        touch(MotionEvent.ACTION_UP, 160, 460);
        // Releasing inside the zone after a long press stops the service and hides the target
        // again.
        assertTrue(stopped());
        assertEquals(View.GONE, service.removeView.getVisibility());
    }

    @Test
    public void removeZone_onlyAfterLongPressAndInsideTheZone() {
        // no long press: dropped on the zone, the button just snaps
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // Same drop point as the stopping case, but without the long press the remove zone does
        // not act.
        touch(MotionEvent.ACTION_MOVE, 160, 460);
        touch(MotionEvent.ACTION_UP, 160, 460);
        assertFalse(stopped());

        // long press, dropped beside the zone (zone: x 64..256, y from 374)
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // 257 is one pixel past the zone's right edge of 256.
        touch(MotionEvent.ACTION_MOVE, 257, 460);
        touch(MotionEvent.ACTION_UP, 257, 460);
        assertFalse(stopped());

        // long press, into the zone and out again above it
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_MOVE, 160, 460);
        // 373 is one row above the zone, so leaving it shrinks the image back to 64 px and the
        // drop does not stop the service.
        touch(MotionEvent.ACTION_MOVE, 160, 373);
        touch(MotionEvent.ACTION_UP, 160, 373);
        assertFalse(stopped());
        assertEquals(64, service.removeImage.getLayoutParams().width);
    }
}
