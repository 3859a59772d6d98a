/*
 * Drives the settings activity under Robolectric and checks three things: its storage permission
 * gate, the preference list with its summaries, and what each switch does. The switches start or
 * stop the floating services and ask for overlay, camera or microphone access. Most tests go
 * through open, which builds the activity, keeps it in the activity field and drains the main
 * looper so posted work has run. fragment then reads the settings fragment, which stays null until
 * storage is granted. Permission answers go straight into onRequestPermissionsResult, or through
 * receiveResult with the system's result extras when the request was started as an activity.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES;
import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.EditTextPreference;

import com.dravelor.facecam.screenshort.R;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SettingActivity_Screen_Recorder.SettingsFragment;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingCameraViewService_Screen_Recorder;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both storage permissions in the order the activity is expected to request them, since
     * assertArrayEquals compares order as well as content.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by fragment, deniedStorage and the tests, so each call to open replaces
     * the activity that later assertions look at.
     */
    private SettingActivity_Screen_Recorder activity;

    /**
     * setup() creates, starts and resumes the activity with the given intent (null gives a default
     * one). Idling the main looper afterwards lets anything the activity posted during creation
     * run before the caller asserts.
     */
    private ActivityController<SettingActivity_Screen_Recorder> open(Intent intent) {
        ActivityController<SettingActivity_Screen_Recorder> controller =
                Robolectric.buildActivity(SettingActivity_Screen_Recorder.class, intent).setup();
        activity = controller.get();
        idleMainLooper();
        return controller;
    }

    /**
     * Uses the platform FragmentManager and returns null while no fragment sits in the container,
     * which is how tests see the storage gate still closed.
     */
    private SettingsFragment fragment() {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Storage must be granted before open, so the activity adds the fragment at once.
     */
    private SettingsFragment openGranted() {
        shadowOf(app).grantPermissions(STORAGE);
        open(null);
        return fragment();
    }

    /**
     * Replaces the ActivityManager's running-service list with exactly the given classes. With no
     * arguments the list is empty, so the activity sees none of the services as running.
     */
    private void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            list.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(list);
    }

    /**
     * Presses a button such as AlertDialog.BUTTON_POSITIVE on the most recently shown dialog. It
     * then drains the looper so the click's follow-up, such as starting an activity or asking
     * again, has happened.
     */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idleMainLooper();
    }

    /**
     * Opens without storage and answers request 124 with both permissions denied (-1 is
     * PERMISSION_DENIED), which leaves the denial dialog showing for the caller to click.
     */
    private ActivityController<SettingActivity_Screen_Recorder> deniedStorage() {
        ActivityController<SettingActivity_Screen_Recorder> controller = open(null);
        activity.onRequestPermissionsResult(124, STORAGE, new int[] {-1, -1});
        return controller;
    }

    @Test
    public void opensFromMainAndShowsEveryPreferenceWithItsSummary() {
        // Storage and overlay are both granted, so the main screen opens without prompts and its
        // button goes straight to settings.
        shadowOf(app).grantPermissions(STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity_Screen_Recorder main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class).setup().get();
        main.findViewById(R.id.btnF5).performClick();
        // The intent the main screen started is reused to open settings, so the test follows the
        // same route a user takes.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity_Screen_Recorder.class.getName(), intent.getComponent().getClassName());
        open(intent);
        // Inflates every row through the preference list's adapter and maps title text to summary
        // text. Duplicate titles would collapse into one entry, so the size check also proves the
        // titles differ.
        ListView list = fragment().mPreferenceManager.screen.getListView();
        ListAdapter adapter = list.getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(android.R.id.title)).getText().toString(),
                    ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
        }
        // The expected summaries are the ones shown when nothing is stored, such as a 4-second
        // countdown and an automatic bit rate.
        assertEquals(7, rows.size());
        assertEquals("Countdown before recording: 4 seconds", rows.get("Countdown"));
        assertEquals("Show the floating button over other apps", rows.get("Floating controls"));
        assertEquals("my_recording", rows.get("File name prefix"));
        assertEquals("Auto (Recommended)", rows.get("Video bit rate"));
        assertEquals("30 FPS", rows.get("Frame rate"));
        assertEquals("Record the microphone with the video", rows.get("Record audio"));
        assertEquals("Show the front camera over the screen while recording", rows.get("Camera overlay"));
    }

    @Test
    public void backArrowClosesWithExitAnimation() {
        openGranted();
        activity.findViewById(R.id.setting_back_arrow).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.alpha_animation_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withoutStorageAsks124DenialSettingsOpensDetailsResumeRechecksCancelCloses() {
        // Without storage the activity asks at once with code 124 and adds no fragment.
        ActivityController<SettingActivity_Screen_Recorder> controller = open(null);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(fragment());
        activity.onRequestPermissionsResult(124, STORAGE, new int[] {-1, -1});
        // A denial with no rationale makes the positive button open the app's details page in
        // system settings.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        shadowOf(app).grantPermissions(STORAGE);
        // The return from settings after granting goes through restart and resume, which must
        // re-check the permission and add the fragment.
        controller.pause().stop().restart().start().resume();
        idleMainLooper();
        assertNotNull(fragment());

        // Second round on a new activity: denying again and pressing the negative button closes
        // the screen.
        shadowOf(app).denyPermissions(STORAGE);
        deniedStorage();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialWithRationaleYesAsksAgainThenGrantShowsSettingsNoCloses() {
        // With a rationale to show, the denial dialog's positive button asks again instead of
        // opening settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        deniedStorage();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(AlertDialog.BUTTON_POSITIVE);
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // assertNotSame proves a new request was recorded, not the one made on opening.
        assertNotSame(first, again);
        assertEquals(124, again.requestCode);
        assertArrayEquals(STORAGE, again.requestedPermissions);
        // 0 is PERMISSION_GRANTED for both permissions, which should bring a toast and the
        // fragment.
        activity.onRequestPermissionsResult(124, STORAGE, new int[] {0, 0});
        idleMainLooper();
        assertEquals("Permission is Granted.", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment());

        deniedStorage();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedValuesUpdateSummaries() {
        SettingsFragment fragment = openGranted();
        // Values are stored as strings: the countdown in milliseconds (3000 shows as 3 seconds),
        // the bit rate in bits per second (4000000 shows as 4 Mbps) and the frame rate as a bare
        // number.
        fragment.countPreference.setValue("3000");
        fragment.fpsPreference.setValue("60");
        fragment.bitRatePreference.setValue("4000000");
        // The prefix preference has no field on the fragment, so it is looked up by its key.
        EditTextPreference prefix = (EditTextPreference) fragment.findPreferenceSafely("file_prefix_key");
        prefix.setText("clip");
        idleMainLooper();
        assertEquals("Countdown before recording: 3 seconds", fragment.countPreference.getSummary().toString());
        assertEquals("60 FPS", fragment.fpsPreference.getSummary().toString());
        assertEquals("4 Mbps", fragment.bitRatePreference.getSummary().toString());
        assertEquals("clip", prefix.getSummary().toString());

        // unset values: the code formats its defaults (the count in ms, as written) or "Auto"
        fragment.countPreference.setValue(null);
        fragment.bitRatePreference.setValue(null);
        fragment.fpsPreference.setValue(null);
        idleMainLooper();
        assertEquals("Countdown before recording: 4000", fragment.countPreference.getSummary().toString());
        assertEquals("Auto (Recommended)", fragment.bitRatePreference.getSummary().toString());
        assertEquals("30 FPS", fragment.fpsPreference.getSummary().toString());
    }

    @Test
    public void storedPrefixAndBitRateShowWhenTheScreenOpens() {
        // commit writes synchronously, so the values are stored before the screen opens. They must
        // become summaries during creation, not only on change; 8000000 shows as 8 Mbps.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("file_prefix_key", "holiday_clip").putString("bit_rate_key", "8000000").commit();
        SettingsFragment fragment = openGranted();
        assertEquals("holiday_clip", ((EditTextPreference) fragment.findPreferenceSafely("file_prefix_key")).getSummary().toString());
        assertEquals("8 Mbps", fragment.bitRatePreference.getSummary().toString());
    }

    @Test
    public void floatingControlsStopWhenRunningStartWithOverlayElseAskOverlay() {
        SettingsFragment fragment = openGranted();
        // Marks the floating widget service as running, so unchecking the box has a service to
        // stop.
        running(FloatingWidgetService_Screen_Recorder.class);
        fragment.overlayPreference.setChecked(false);
        idleMainLooper();
        assertEquals(FloatingWidgetService_Screen_Recorder.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Nothing running and overlays allowed: checking the box should start the widget service
        // with the action SERVICE_ACTION.
        running();
        ShadowSettings.setCanDrawOverlays(true);
        fragment.overlayPreference.setChecked(true);
        idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingWidgetService_Screen_Recorder.class.getName(), started.getComponent().getClassName());
        assertEquals("SERVICE_ACTION", started.getAction());

        // Overlays refused: unchecking stops nothing, because no service is listed as running.
        // Checking opens the overlay permission screen with code 1002 instead of starting the
        // service.
        ShadowSettings.setCanDrawOverlays(false);
        fragment.overlayPreference.setChecked(false);
        assertNull(shadowOf(app).getNextStoppedService());
        fragment.overlayPreference.setChecked(true);
        idleMainLooper();
        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true); // granted there: that screen answers RESULT_CANCELED
        // The test expects the service to start even though the result is RESULT_CANCELED, once
        // overlays are allowed.
        shadowOf(activity).receiveResult(overlay.intent, 0, null);
        assertEquals(FloatingWidgetService_Screen_Recorder.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // checks Camera overlay and answers the camera request (1006) as the permission screen does
    private SettingsFragment cameraAnswered(boolean overlays, int grant) {
        SettingsFragment fragment = openGranted();
        ShadowSettings.setCanDrawOverlays(overlays);
        fragment.cameraPreference.setChecked(true);
        idleMainLooper();
        // Without overlay access two requests are expected, the overlay screen (1007) first and
        // then the camera request (1006). With access only the camera request comes, and the final
        // assertNull proves nothing further was queued.
        IntentForResult overlay = overlays ? null : shadowOf(activity).getNextStartedActivityForResult();
        if (!overlays) assertEquals(1007, overlay.requestCode);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1006, camera.requestCode);
        assertArrayEquals(new String[] {CAMERA}, camera.intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // -1 here is RESULT_OK. The extras mirror what the permission screen returns, with grant 0
        // for granted or -1 for denied.
        shadowOf(activity).receiveResult(camera.intent, -1, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CAMERA})
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant}));
        idleMainLooper();
        return fragment;
    }

    @Test
    public void cameraOverlayAsksCameraAndOverlayDeniedCameraUnchecksAndStopsFaceCam() {
        // Camera denied with overlays refused: the box unchecks and the floating camera service is
        // stopped.
        SettingsFragment fragment = cameraAnswered(false, -1);
        assertEquals("Camera Permission Denied...", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.cameraPreference.isChecked());
        assertEquals(FloatingCameraViewService_Screen_Recorder.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void cameraGrantedWithOverlaysAllowedKeepsTheBoxChecked() {
        // Camera granted with overlays allowed: the box stays checked and no service is stopped.
        SettingsFragment fragment = cameraAnswered(true, 0);
        assertEquals("Camera Permission Granted...", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.cameraPreference.isChecked());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void recordAudioAsksMicrophoneWhenChecked_answerReachesTheBox() {
        SettingsFragment fragment = openGranted();
        // Unchecking asks for nothing; only checking requests RECORD_AUDIO, with code 1001.
        fragment.audioPreference.setChecked(false);
        idleMainLooper();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        fragment.audioPreference.setChecked(true);
        idleMainLooper();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[] {RECORD_AUDIO}, request.requestedPermissions);
        // asked through the activity: a denial reaches the box
        activity.onRequestPermissionsResult(1001, new String[] {RECORD_AUDIO}, new int[] {-1});
        // Advances the main looper by 200 ms, so work scheduled within that delay runs before the
        // box is checked.
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(fragment.audioPreference.isChecked());
    }
}
