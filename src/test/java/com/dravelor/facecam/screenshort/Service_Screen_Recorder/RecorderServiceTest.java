/*
 * Starts the recorder service as a granted consent result would, with a projection extra and
 * RESULT_OK. It then inspects the shadow MediaRecorder, the foreground and saved notifications,
 * and the services started or stopped alongside. start builds a fresh service each time and first
 * clears the record of started services, so getNextStartedService afterwards sees only what that
 * start launched. stop taps the foreground notification's first action by replaying its saved
 * intent as a second start command. Each test writes preferences into the default
 * SharedPreferences before calling start, so the recording picks up the file prefix, frame rate,
 * bit rate, microphone and camera overlay switches.
 */
package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoEditActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

// The recorder service's start and stop as MainActivity / ExpandView and its notification drive it, and the face-cam overlay.
@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {
    /**
     * The same application instance whose shadow records started services, permissions and
     * notifications in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Overlays are allowed in every test; the floating widget restart checked after Stop
        // depends on it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    // The start intent MainActivity sends 3 s after "Go", with the consent screen's answer.
    private ServiceController<RecorderService_Screen_Recorder> start() {
        // The consent result carries a Binder under the platform's media projection extra key, the
        // form a granted capture request returns.
        Intent consent = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        Intent intent = new Intent(app, RecorderService_Screen_Recorder.class)
                .setAction("com.origin.hp.myscreenrecording.services.action.startrecording")
                .putExtra("recorder_intent_data", consent)
                .putExtra("recorder_intent_result", Activity.RESULT_OK);
        // Clearing first means a later getNextStartedService returns only services this start
        // launched, not ones from an earlier start in the same test.
        shadowOf(app).clearStartedServices();
        return Robolectric.buildService(RecorderService_Screen_Recorder.class, intent).create().startCommand(0, 1);
    }

    // Taps the recording notification's Stop action.
    private static void stop(ServiceController<RecorderService_Screen_Recorder> controller) {
        // The last notification passed to startForeground; its first action must be Stop.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title.toString());
        // getSavedIntent unwraps the PendingIntent, and delivering it with startId 2 is what
        // tapping the action would send to the running service.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(stop).startCommand(0, 2);
    }

    private static void setPrefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans go in with putBoolean and everything else as a string, so the frame rate and
        // bit rate are stored as text and come out as ints on the recorder.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value); else editor.putString(key, (String) value);
        // commit writes synchronously, so the values are present before start runs.
        editor.commit();
    }

    @Test
    public void recordsWithSettingsAndStopFromNotificationSavesAndOpensEditor() {
        setPrefs("file_prefix_key", "clip");
        setPrefs("fps_key", "60");
        setPrefs("bit_rate_key", "4000000");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceController<RecorderService_Screen_Recorder> controller = start();
        RecorderService_Screen_Recorder service = controller.get();
        // A non-zero id shows the service went to the foreground.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);

        ShadowMediaRecorder recorder = shadowOf(service.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String folder = Environment.getExternalStorageDirectory() + File.separator + MyApplication_Screen_Recorder.folderName;
        String path = recorder.getOutputPath();
        // The file sits in the app folder under external storage, named prefix, underscore, eight
        // digits, underscore, six digits, .mp4.
        assertTrue(path, path.matches(java.util.regex.Pattern.quote(folder) + "/clip_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(60, recorder.getVideoFrameRate());
        assertEquals(4000000, recorder.getVideoEncodingBitRate());
        // RECORD_AUDIO is granted and is_audio_record is unset, so the microphone is the audio
        // source; video comes from an input surface.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // The video size equals the display's real metrics rather than the app area.
        assertEquals(metrics.widthPixels, recorder.getVideoWidth());
        assertEquals(metrics.heightPixels, recorder.getVideoHeight());
        assertNull(shadowOf(app).getNextStartedService()); // camera_overlay off: no face cam

        stop(controller);
        // After Stop the recorder is released, and the service leaves the foreground and stops
        // itself.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The finished file is passed to the media scanner under the same path it was recorded to.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // The saved-video notification is looked up by its id in the notification manager.
        Notification saved = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5002);
        assertTrue(shadowOf(saved.contentIntent).isActivity());
        Intent edit = shadowOf(saved.contentIntent).getSavedIntent();
        assertEquals(VideoEditActivity_Screen_Recorder.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("video_url"));
        // The editor intent carries the video path and marks that it came from the service.
        assertTrue(edit.getBooleanExtra("from_service", false));
        // floating_controls on (default) and overlays allowed: the widget ExpandView stopped comes back
        assertEquals(FloatingWidgetService_Screen_Recorder.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void defaultsAndMicrophoneOnlyWhenOnAndGranted() {
        // nothing set, RECORD_AUDIO not granted: my_recording prefix, 30 fps, auto bit rate, no microphone
        ShadowMediaRecorder recorder = shadowOf(start().get().mediaRecorder);
        assertTrue(new File(recorder.getOutputPath()).getName().matches("my_recording_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(30, recorder.getVideoFrameRate());
        // With the preference unset the service picks the bit rate itself, so only a positive
        // value is checked.
        assertTrue(recorder.getVideoEncodingBitRate() > 0);
        assertNotEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());

        // granted but is_audio_record off: no microphone
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // start() builds a new service, and that service reads the changed preference.
        setPrefs("is_audio_record", false);
        assertNotEquals(MediaRecorder.AudioSource.MIC, shadowOf(start().get().mediaRecorder).getAudioSource());
    }

    @Test
    public void cameraOverlayStartsWithRecordingOnlyWhenOnAndGrantedAndStopsWithIt() {
        setPrefs("camera_overlay", true);
        start();
        // This start was preceded by clearStartedServices in start, so nothing here means this
        // start launched no face cam.
        assertNull(shadowOf(app).getNextStartedService()); // CAMERA not granted

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServiceController<RecorderService_Screen_Recorder> controller = start();
        Intent faceCam = shadowOf(app).getNextStartedService();
        // With CAMERA granted, the recording start launches the face-cam service with the returned
        // intent.
        assertEquals(FloatingCameraViewService_Screen_Recorder.class.getName(), faceCam.getComponent().getClassName());

        // the overlay window is up while recording...
        ServiceController<FloatingCameraViewService_Screen_Recorder> camController =
                Robolectric.buildService(FloatingCameraViewService_Screen_Recorder.class, faceCam).create().startCommand(0, 1);
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one view is registered with the shared WindowManager: the face-cam window.
        assertEquals(1, windowManager.getViews().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windowManager.getViews().get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // ...and follows a drag
        View view = windowManager.getViews().get(0);
        // The finger moves by (50, 70) from the down at (10, 10) to the move at (60, 80), and the
        // window shifts by the same amount.
        int x = params.x, y = params.y;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(x + 50, params.x);
        assertEquals(y + 70, params.y);

        // ...the recorder's Stop stops it, and it takes its window down
        stop(controller);
        // Stop sends stopService for the face-cam service; the controller built by hand is not
        // destroyed by that, so the test destroys it itself.
        assertEquals(FloatingCameraViewService_Screen_Recorder.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        camController.destroy();
        // Destroying the face-cam service removes its window, leaving none registered.
        assertTrue(windowManager.getViews().isEmpty());
    }
}
