/*
 * Checks the screenshot path from the main screen's button to a JPEG on disk. MainActivity sends
 * the user to overlay settings when drawing over apps is not allowed, then asks for capture
 * consent. 500 ms after consent it starts the floating widget service with SCREEN_SHOT_ACTION and
 * the consent intent. The service takes its button off screen, frame paints a green image into the
 * service's ImageReader surface, and the capture is saved, scanned, announced by toast and opened
 * in the photo viewer. Whether the button comes back then depends on floating_controls. The
 * failure test puts a file where the temp folder would go, or calls the listener with no image
 * queued.
 */
package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.WindowManager;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.MainActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.PhotoViewActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

// NATIVE graphics: only there does the ImageReader hand over a frame with pixel planes. The virtual
// display Robolectric makes draws nothing, so the test draws the frame into the reader's surface
// (green: the same in RGBA and BGRA order).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {
    /**
     * The application whose shadow records started activities and services for these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // what the system's consent screen hands back
    private static Intent consent() {
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
    }

    private static void frame(FloatingWidgetService_Screen_Recorder service) {
        // The surface belongs to the service's ImageReader, so drawing on it queues an image for
        // that reader.
        Surface surface = service.imageReader.getSurface();
        Canvas canvas = surface.lockHardwareCanvas(); // lockCanvas gives an empty canvas here
        canvas.drawColor(Color.GREEN);
        surface.unlockCanvasAndPost(canvas);
        // Idling the main looper delivers onImageAvailable and whatever the save posts back to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenshotWithoutOverlayOpensOverlaySettings_thenAsksConsent() {
        MainActivity_Screen_Recorder main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class).setup().get();
        // Opening the main screen already asks for a result with code 1002; taking it off the
        // queue lets the next read see what the button asked for.
        assertEquals(1002, shadowOf(main).getNextStartedActivityForResult().requestCode); // asked on opening
        main.findViewById(R.id.btnF2).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // With overlays not allowed, the button opens this package's overlay permission page under
        // request code 1224.
        assertEquals(1224, settings.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Even a cancelled result from settings moves on to the consent request, code 20, once
        // canDrawOverlays reports true.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(20, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void screenshotSavedInAppFolder_toastAndViewer_buttonBackOnlyWithFloatingControls() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity_Screen_Recorder main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class).setup().get();
        // Cleared so the only recorded service start is the screenshot one.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.btnF2).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20, ask.requestCode);
        Intent consent = consent();
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, consent);
        // The service start is delayed 500 ms after the consent result: nothing has started at 499
        // ms, and the start appears one millisecond later.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent shot = shadowOf(app).getNextStartedService();
        assertEquals("SCREEN_SHOT_ACTION", shot.getAction());
        // The consent intent given to onActivityResult is forwarded as PROJECTION_DATA, and
        // assertSame shows the same object arrives.
        assertSame(consent, shot.getParcelableExtra("PROJECTION_DATA"));

        FloatingWidgetService_Screen_Recorder service = Robolectric.buildService(
                FloatingWidgetService_Screen_Recorder.class, shot).create().startCommand(0, 1).get();
        assertFalse(service.floatingView.isAttachedToWindow()); // not in the picture
        frame(service);

        File folder = new File(Environment.getExternalStorageDirectory(), "FaceCamScreenRecorder");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoViewActivity_Screen_Recorder.class.getName(), viewer.getComponent().getClassName());
        File saved = new File(viewer.getStringExtra("IMAGE_PATH"));
        // The viewer gets the saved path, which lies in the app folder and is named screenshot_
        // followed by digits.
        assertEquals(folder.getAbsoluteFile(), saved.getParentFile());
        assertTrue(saved.getName().matches("screenshot_\\d+\\.jpeg"));
        BufferedImage picture = ImageIO.read(saved);
        // The image matches the 320x470 screen. getRGB packs ARGB, so the centre pixel needs a
        // green byte above 240 and red and blue below 16.
        assertEquals(320, picture.getWidth());
        assertEquals(470, picture.getHeight());
        int pixel = picture.getRGB(160, 235);
        assertTrue((pixel >> 8 & 0xff) > 240 && (pixel >> 16 & 0xff) < 16 && (pixel & 0xff) < 16);
        // The temp folder used while saving is gone once the save has finished.
        assertFalse(new File(folder, "temp").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals("Screenshot Capture Successfully...", ShadowToast.getTextOfLatestToast());
        // floating_controls is unset, and in that case the button is attached again after the
        // capture.
        assertTrue(service.floatingView.isAttachedToWindow());

        // floating_controls off: the button stays away after the next screenshot
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("floating_controls", false).commit();
        // A new start command with a fresh consent runs a second capture on the same service
        // instance.
        service.onStartCommand(new Intent(shot).putExtra("PROJECTION_DATA", consent()), 0, 2);
        frame(service);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("IMAGE_PATH").endsWith(".jpeg"));
        assertFalse(service.floatingView.isAttachedToWindow());
        // rotated with the button off screen: its window is left alone
        Configuration landscape = new Configuration();
        // No assertion follows: the call only has to complete while the detached button's params
        // place it at y 400, below a 320 px landscape height.
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ((WindowManager.LayoutParams) service.floatingView.getLayoutParams()).y = 400;
        service.onConfigurationChanged(landscape);
    }

    @Test
    public void failedWriteOrNoFrame_noSuccessNoViewer_buttonBack() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "FaceCamScreenRecorder");
        // The folder must exist before the file can be created inside it.
        folder.mkdirs();
        new File(folder, "temp").createNewFile(); // the temp folder can't be made, so the write fails
        Intent shot = new Intent("SCREEN_SHOT_ACTION").putExtra("PROJECTION_DATA", consent());
        FloatingWidgetService_Screen_Recorder service = Robolectric.buildService(
                FloatingWidgetService_Screen_Recorder.class, shot).create().startCommand(0, 1).get();
        frame(service);
        // A failed write opens no viewer and shows no toast, but the button is still attached
        // again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(service.floatingView.isAttachedToWindow());

        service.onStartCommand(new Intent(shot).putExtra("PROJECTION_DATA", consent()), 0, 2);
        // ScreenshotListener is an inner class and is created on this service; called without
        // painting, it finds no image to acquire.
        service.new ScreenshotListener().onImageAvailable(service.imageReader); // no frame ready
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no frame to save there is no viewer, yet the button is attached again.
        assertTrue(service.floatingView.isAttachedToWindow());
    }
}
