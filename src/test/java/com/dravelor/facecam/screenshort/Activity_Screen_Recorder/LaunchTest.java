/*
 * Runs the splash activity under Robolectric with different sets of granted permissions and checks
 * when it opens the main activity. It also checks that the main screen's native-ad listener fills
 * the ad placeholder. Permissions are granted on the application's shadow before the splash is
 * built. Denials are fed back by calling onRequestPermissionsResult directly with request code
 * 124. Dialog buttons are clicked on the newest alert dialog. The launch delay is measured by
 * advancing the main looper's clock in steps and checking which activity has been started.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.listeners.MainAdLoadedListener;

import com.dravelor.facecam.screenshort.R;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * These are the two permissions the splash is expected to request, in this order.
     * assertArrayEquals compares element by element, so a different order in the activity's
     * request fails the tests.
     */
    private static final String[] MEDIA = {RECORD_AUDIO, CAMERA};
    /**
     * This is Robolectric's application for the running test. Permissions granted on its shadow
     * are what the activity sees when it checks them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the latest started activity without consuming it. It returns null
     * when nothing was started or the intent has no explicit component, so assertNotEquals can run
     * safely before the launch.
     */
    private static String lastStarted(Activity activity) {
        // the shadow lists the latest start first
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Pins the launch to the window after 2400 ms and by 2500 ms. After 2400 ms main must not be
     * started yet and the splash must still be alive. After 100 ms more, main must be started and
     * the splash finishing. A delay of 2450 ms passes; a delay of 2300 ms or 2600 ms fails.
     */
    private static void assertMainOpensAfterDelay(Activity splash) {
        idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNotEquals(MainActivity_Screen_Recorder.class.getName(), lastStarted(splash));
        assertFalse(splash.isFinishing());
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity_Screen_Recorder.class.getName(), lastStarted(splash));
        assertTrue(splash.isFinishing());
    }

    /**
     * Grants come before setup because setup runs the activity through onResume, and the
     * permission request is already recorded by the time it returns.
     */
    private ActivityController<SplashScreenActivity_Screen_Recorder> splash(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(SplashScreenActivity_Screen_Recorder.class).setup();
    }

    // storage granted, audio and camera asked for and denied
    private ActivityController<SplashScreenActivity_Screen_Recorder> deniedSplash() {
        ActivityController<SplashScreenActivity_Screen_Recorder> controller = splash(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // -1 is the platform's PERMISSION_DENIED for both entries. Robolectric never answers a
        // permission request itself, so the result is delivered by hand.
        controller.get().onRequestPermissionsResult(124, MEDIA, new int[] {-1, -1});
        return controller;
    }

    /**
     * Clicks a button on the newest dialog, then drains the main looper so the click's effects are
     * visible to the next assertion. Those effects include a started activity, finish() or a new
     * request. It throws if no dialog has been shown.
     */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idleMainLooper();
    }

    @Test
    public void allGrantedOpensMainAfterTwoAndAHalfSeconds() {
        Activity splash = splash(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA).get();
        // With all four permissions granted, the splash must not request anything.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertMainOpensAfterDelay(splash);
    }

    @Test
    public void missingPermissionsAreAskedOnceThenGrantOpensMain() {
        SplashScreenActivity_Screen_Recorder splash = splash(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).get();
        // Only the media permissions are missing, so the request must carry exactly MEDIA with
        // code 124.
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(MEDIA, request.requestedPermissions);
        // 0 is PERMISSION_GRANTED. It must produce the toast and then the normal delayed launch.
        splash.onRequestPermissionsResult(124, MEDIA, new int[] {0, 0});
        assertEquals("Permission is Granted.", ShadowToast.getTextOfLatestToast());
        assertMainOpensAfterDelay(splash);
    }

    @Test
    public void denialWithoutRationaleSettingsOpensDetailsAndResumeRechecks() {
        ActivityController<SplashScreenActivity_Screen_Recorder> controller = deniedSplash();
        // With no rationale flag, the positive button of the denial dialog is expected to open the
        // app's details screen for this package.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        // Granting here mimics the user allowing the permissions in Settings.
        shadowOf(app).grantPermissions(MEDIA);
        // This lifecycle round trip stands for leaving to Settings and coming back. onCreate does
        // not run again, so the recheck must happen somewhere on this path.
        controller.pause().stop().restart().start().resume();
        assertMainOpensAfterDelay(controller.get());
    }

    @Test
    public void settingsReturnStillDeniedClosesAndCancelCloses() {
        ActivityController<SplashScreenActivity_Screen_Recorder> controller = deniedSplash();
        click(AlertDialog.BUTTON_POSITIVE);
        // Coming back from Settings still denied must toast the denial and finish the splash.
        controller.pause().stop().restart().start().resume();
        assertEquals("Audio Permission Denied...", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());

        // A second splash in the same test. getLatestAlertDialog now returns this splash's dialog,
        // so the Cancel click lands there and must close it directly.
        Activity other = deniedSplash().get();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
    }

    @Test
    public void denialWithRationaleYesAsksAgainNoCloses() {
        // The rationale is set for CAMERA alone. The test relies on that being enough to switch
        // the denial dialog to the ask-again variant.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        SplashScreenActivity_Screen_Recorder splash = deniedSplash().get();
        PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        click(AlertDialog.BUTTON_POSITIVE);
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // assertNotSame proves that Yes recorded a new permission request instead of leaving the
        // first one in place.
        assertNotSame(first, again);
        assertEquals(124, again.requestCode);
        assertArrayEquals(MEDIA, again.requestedPermissions);
        assertFalse(splash.isFinishing());

        // Denying again brings the dialog back, and this time No must finish the activity.
        splash.onRequestPermissionsResult(124, MEDIA, new int[] {-1, -1});
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    private static String text(View ad, int id) {
        // Throws if the id is missing from the ad view or is not a TextView.
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void loadedNativeAdIsPopulatedIntoPlaceholder() {
        MainActivity_Screen_Recorder main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class).setup().get();
        FrameLayout placeholder = main.findViewById(R.id.fl_adplaceholder);
        MainAdLoadedListener listener = new MainAdLoadedListener(main);
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        VideoController video = new VideoController(true);
        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Headline", "Install", icon, "Acme", new MediaContent(), video));
        // Exactly one child means the inflated ad view was added to the empty placeholder.
        assertEquals(1, placeholder.getChildCount());
        View ad = placeholder.getChildAt(0);
        assertEquals("Headline", text(ad, R.id.ad_headline));
        assertEquals("Install", text(ad, R.id.ad_call_to_action));
        assertEquals("Acme", text(ad, R.id.ad_advertiser));
        ImageView iconView = ad.findViewById(R.id.ad_app_icon);
        assertSame(icon, iconView.getDrawable());
        assertEquals(View.VISIBLE, iconView.getVisibility());
        // The media height scales as 350 per 1280 pixels of screen height, using integer division.
        // A 1280-pixel screen gives 350 and a 640-pixel screen gives 175. Reading screenHeight
        // from the activity keeps the test in step with the value it computed.
        assertEquals(350 * main.screenHeight / 1280, ad.findViewById(R.id.ad_media).getLayoutParams().height);
        // The listener must register lifecycle callbacks on the video controller that came with
        // the ad.
        assertNotNull(video.getVideoLifecycleCallbacks());

        // a later ad replaces the first; its missing assets are hidden
        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Second", null, null, null, new MediaContent(), null));
        assertEquals(1, placeholder.getChildCount());
        ad = placeholder.getChildAt(0);
        assertEquals("Second", text(ad, R.id.ad_headline));
        // The missing icon is collapsed with GONE, while the missing text assets become INVISIBLE
        // and keep their layout space.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_advertiser).getVisibility());
    }
}
