/*
 * Fakes the system's screen-capture consent. A tap must start a result request with code 1003 for
 * the platform's capture intent, and answerConsent returns RESULT_OK with a consent intent.
 * checkCountdownStartsRecorder then moves the main looper's clock through the countdown toasts up
 * to the recorder-service start intent. It also checks that a consent intent of that very identity
 * reaches the recorder. setUp allows overlay drawing and grants storage before any activity is
 * built. The last test checks instead that unchecking the camera overlay preference stops the
 * floating camera service.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dravelor.facecam.screenshort.R;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingCameraViewService_Screen_Recorder;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.RecorderService_Screen_Recorder;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

// Record from the main screen, the expand menu and the app shortcut: consent, countdown, recorder start.
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs in @Before, so every test's activities see overlays allowed and storage granted
        // from their very first check.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // What the system's consent screen hands back on "Start now".
    private static Intent consent() {
        // A new Binder gives this intent its own identity, and the recorder-start check later
        // compares against it with assertSame.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
    }

    // Taps view, checks the consent request (1003) and grants it.
    private void answerConsent(Activity activity, int viewId, Intent data) {
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        // filterEquals compares action, data, type, component and categories but not extras. Any
        // intent matching the platform's capture intent therefore passes.
        assertTrue(request.intent.filterEquals(((MediaProjectionManager) app.getSystemService("media_projection")).createScreenCaptureIntent()));
        // Hands RESULT_OK and the consent intent back to the activity, as if the consent screen
        // had returned.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    // count_value 4000: 3, 2, 1, "Go", then 3 s later the recorder starts with the consent.
    private void checkCountdownStartsRecorder(Intent data) {
        // 1 ms passes between the timer's start and its first tick, as on a device (frozen time would show "4").
        ShadowToast.reset();
        ShadowApplication shadowApp = shadowOf(app);
        // Clears services started so far, so the peek and get below see only the recorder start.
        shadowApp.clearStartedServices();
        ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
        // Times below count from the timer's start. The toasts show 3 at 1 ms, 2 at 1001 ms, 1 at
        // 2001 ms, still 1 at 3999 ms, and Go at exactly 4000 ms.
        idle(0);
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        idle(1998);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        idle(1);
        assertEquals(app.getString(R.string.go), ShadowToast.getTextOfLatestToast());
        // Exactly four toasts: 3, 2, 1 and Go. ShadowToast.reset() above keeps earlier toasts out
        // of the count.
        assertEquals(4, ShadowToast.shownToastCount());
        // The recorder must start exactly 3000 ms after Go. Nothing has started at 6999 ms from
        // the timer's start, and the start happens at 7000 ms.
        idle(2999);
        assertNull(shadowApp.peekNextStartedService());
        idle(1);
        Intent start = shadowApp.getNextStartedService();
        assertEquals(RecorderService_Screen_Recorder.class.getName(), start.getComponent().getClassName());
        assertEquals("com.origin.hp.myscreenrecording.services.action.startrecording", start.getAction());
        assertEquals(Activity.RESULT_OK, start.getIntExtra("recorder_intent_result", 0));
        // The identity check shows that the consent intent object itself is put into the recorder
        // intent.
        assertSame(data, start.getParcelableExtra("recorder_intent_data"));
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs any tasks that become due. idle(0) runs
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void mainRecordCountsDownStartsRecorderAndRefusesSecondRecording() {
        Activity main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class).setup().get();
        Intent data = consent();
        answerConsent(main, R.id.btnF1, data);
        checkCountdownStartsRecorder(data);

        // Makes the activity manager report the recorder service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService_Screen_Recorder.class);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService("activity"));
        am.setServices(Collections.singletonList(running));
        // With the service reported as running, a second tap must toast and must not request
        // consent again.
        main.findViewById(R.id.btnF1).performClick();
        assertEquals("Screen already recording", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void expandMenuRecordStopsWidgetCountsDownAndStartsRecorder() {
        Activity expand = Robolectric.buildActivity(ExpandView_Screen_Recorder.class).setup().get();
        // Clears services started during setup, so the first started service below is the widget
        // stop.
        shadowOf(app).clearStartedServices();
        Intent data = consent();
        answerConsent(expand, R.id.img_recording, data);
        // The widget stop is read before checkCountdownStartsRecorder, because that helper clears
        // the started-services list.
        Intent stopWidget = shadowOf(app).getNextStartedService();
        assertEquals(FloatingWidgetService_Screen_Recorder.class.getName(), stopWidget.getComponent().getClassName());
        assertEquals("stop_service", stopWidget.getAction());
        checkCountdownStartsRecorder(data);
    }

    @Test
    public void shortcutLaunchAsksConsentAtOnceAndRefusalToastsAndCloses() {
        // With the shortcut action, setup alone must send the consent request, with no tap at all.
        Intent shortcut = new Intent(app, MainActivity_Screen_Recorder.class).setAction(app.getString(R.string.app_shortcut_action));
        Activity main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class, shortcut).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        assertTrue(request.intent.filterEquals(((MediaProjectionManager) app.getSystemService("media_projection")).createScreenCaptureIntent()));
        assertFalse(main.isFinishing());

        // Cancelling must toast the refusal and finish the activity.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.screen_recording_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        shadowOf(app).clearStartedServices();
        // Idling 10 s after the refusal proves that no countdown or recorder start was left
        // scheduled.
        idle(10000);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unCheckingCameraOverlayInSettingsStopsFaceCam() {
        // commit writes synchronously, so the settings screen reads true when it is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("camera_overlay", true).commit();
        Activity settings = Robolectric.buildActivity(SettingActivity_Screen_Recorder.class).setup().get();
        // Runs work already posted during setup before the list is read.
        idle(0);
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches the checkbox by its camera_overlay key. Clicking a checked
            // CheckBoxPreference turns it off and saves false.
            if (list.getItemAtPosition(i) instanceof CheckBoxPreference && "camera_overlay".equals(((CheckBoxPreference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("camera_overlay", true));
        // Turning the option off must stop the floating camera service.
        assertEquals(FloatingCameraViewService_Screen_Recorder.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
