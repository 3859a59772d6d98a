/*
 * Checks the photo viewer activity. Without storage permission it must request storage with code
 * 124 and show no image. A denial leads to a Settings dialog, or to an ask-again dialog when a
 * rationale is flagged. With permission it must display the test picture, fill its ad placeholder
 * from a native-ad listener and close on the back arrow. viewer() writes a 40×30 PNG and launches
 * the activity with that file's path in the IMAGE_PATH extra. showsImage tells the real picture
 * apart from an empty drawable by the decoded bitmap's size.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.listeners.PhotoAdLoadedListener;

import com.dravelor.facecam.screenshort.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    /**
     * assertArrayEquals compares this array with the requested one element by element, so the
     * order has to match the activity's request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * PERMISSION_DENIED (-1) for each of the two STORAGE entries.
     */
    private static final int[] DENIED = {-1, -1};

    /**
     * Every call writes the same file name, so a second viewer in one test overwrites the first
     * file. setup() leaves the activity resumed before it is returned.
     */
    private static ActivityController<PhotoViewActivity_Screen_Recorder> viewer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "screenshot_1.png");
        // The TYPE_INT_RGB image is all black; later checks look only at its 40×30 size.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return Robolectric.buildActivity(PhotoViewActivity_Screen_Recorder.class,
                new Intent().putExtra("IMAGE_PATH", file.getAbsolutePath())).setup();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static boolean showsImage(PhotoViewActivity_Screen_Recorder activity) {
        Drawable image = ((ImageView) activity.findViewById(R.id.photo_view_image)).getDrawable();
        Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
        // Returns true only for a BitmapDrawable of exactly 40 by 30. A null drawable, a
        // non-bitmap drawable or any other size counts as not shown.
        return bitmap != null && bitmap.getWidth() == 40 && bitmap.getHeight() == 30;
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Drains the main looper so the dialog's click handler and anything it posts have run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutStorage_asks_thenSettingsOrCancel() throws Exception {
        ActivityController<PhotoViewActivity_Screen_Recorder> controller = viewer();
        PhotoViewActivity_Screen_Recorder activity = controller.get();
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(showsImage(activity));

        // denied for good: Settings opens the app's details; back with the grant, the image shows
        activity.onRequestPermissionsResult(124, STORAGE, DENIED);
        // Clears activities started earlier, so the next read returns only the one the Settings
        // button starts.
        shadowOf(activity).clearNextStartedActivities();
        press(BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        grant();
        // After the grant a pause/resume is enough, so the image must be loaded on the resume
        // path.
        controller.pause().resume();
        assertTrue(showsImage(activity));

        // Revokes storage again so the second viewer also starts without it and shows the dialog
        // when denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        activity = viewer().get();
        activity.onRequestPermissionsResult(124, STORAGE, DENIED);
        press(BUTTON_NEGATIVE); // Cancel
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedWithRationale_yesAsksAgain_noCloses() throws Exception {
        // Both permissions get the rationale flag so the denial shows the Permission Required
        // dialog instead of the Settings one.
        for (String permission : STORAGE) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        PhotoViewActivity_Screen_Recorder activity = viewer().get();
        // Kept so assertNotSame can show that Yes records a fresh request.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(124, STORAGE, DENIED);
        assertEquals("Permission Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(BUTTON_POSITIVE);
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        // A second denial reopens the dialog, and No must then close the activity.
        activity.onRequestPermissionsResult(124, STORAGE, DENIED);
        press(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsImage_loadedNativeAdFillsPlaceholder_backArrowCloses() throws Exception {
        // Granting before the build lets the image load during setup.
        grant();
        PhotoViewActivity_Screen_Recorder activity = viewer().get();
        assertTrue(showsImage(activity));

        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        UnifiedNativeAd ad = new UnifiedNativeAd("Headline", "Install", icon, "Advertiser", null, null);
        new PhotoAdLoadedListener(activity).onUnifiedNativeAdLoaded(ad);
        // The listener must store the loaded ad on the activity's nativeAd field.
        assertSame(ad, activity.nativeAd);
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        View adView = placeholder.getChildAt(0);
        assertEquals("Headline", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) adView.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertSame(icon, ((ImageView) adView.findViewById(R.id.ad_app_icon)).getDrawable());
        assertEquals("Advertiser", ((TextView) adView.findViewById(R.id.ad_advertiser)).getText().toString());

        // the next ad replaces it; assets it lacks are hidden
        new PhotoAdLoadedListener(activity).onUnifiedNativeAdLoaded(new UnifiedNativeAd("Other", null, null, null, null, null));
        assertEquals(1, placeholder.getChildCount());
        adView = placeholder.getChildAt(0);
        assertEquals(View.INVISIBLE, adView.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.GONE, adView.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, adView.findViewById(R.id.ad_advertiser).getVisibility());

        // Clicking the back arrow must finish the activity.
        activity.findViewById(R.id.photo_view_back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }
}
