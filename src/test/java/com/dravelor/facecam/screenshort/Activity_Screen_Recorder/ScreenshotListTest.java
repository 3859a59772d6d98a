/*
 * Tests the screenshot grid against images inserted through a media provider registered with
 * Robolectric. Only files in a folder named screenshotFolder may be listed, in a two-column grid.
 * Each cell opens the photo viewer with its file path. Swipe refresh must pick up a newer insert,
 * and the back arrow must finish with the fade exit animation. It also covers the native-ad
 * placeholder and the storage-permission dialogs. STORAGE, cells, pull, answer and click come from
 * VideoListTest by static import.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.listeners.ScreenshotAdLoadedListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import javax.imageio.ImageIO;

import media.store.MediaStoreProvider;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreProvider under the "media" authority used by MediaStore URIs, so the
        // test's inserts and the activity's queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes a real 640×480 PNG so the thumbnail can be decoded. It then inserts a row with the
     * file's path, name and date_modified, passed as a string. It returns the path that the viewer
     * intent is expected to carry.
     */
    private String insert(File folder, String name, String dateModified) throws Exception {
        File file = new File(folder, name);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("date_modified", dateModified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Clicks each cell in on-screen order and collects the IMAGE_PATH sent to the photo viewer, so
     * the order is read from the UI.
     */
    private static List<String> openedPaths(AllScreenshotActivity_Screen_Recorder activity) {
        List<String> paths = new ArrayList<>();
        for (View cell : cells(activity.recyclerView)) {
            cell.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoViewActivity_Screen_Recorder.class.getName(), intent.getComponent().getClassName());
            paths.add(intent.getStringExtra("IMAGE_PATH"));
        }
        return paths;
    }

    @Test
    public void gridShowsAppFolderImagesNewestFirstInTwoColumnsRefreshesAndCloses() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Only this folder's files may be listed. other.png under Pictures, although it has the
        // highest date, must be left out.
        File dir = tmp.newFolder(MyApplication_Screen_Recorder.screenshotFolder);
        String a = insert(dir, "a.png", "100");
        String b = insert(dir, "b.png", "99");
        String c = insert(dir, "c.png", "200");
        insert(tmp.newFolder("Pictures"), "other.png", "300");
        AllScreenshotActivity_Screen_Recorder activity = Robolectric.buildActivity(AllScreenshotActivity_Screen_Recorder.class).setup().get();

        // Three images in two columns give two rows, and the first row holds two cells.
        ViewGroup rows = (ViewGroup) activity.recyclerView.getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        // The expected order b, c, a follows a descending text comparison of the date strings:
        // "99", then "200", then "100".
        assertEquals(List.of(b, c, a), openedPaths(activity));
        // a 640-pixel capture for a 160-pixel cell (half the 320-pixel screen) is read at 1 in 4
        ImageView thumb = cells(activity.recyclerView).get(0).findViewById(R.id.screenshot_item_image);
        assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // Under the same text ordering "999" comes before "99", so d must lead the list after the
        // pull.
        String d = insert(dir, "d.png", "999");
        pull(activity.swipeRefresh);
        assertEquals(List.of(d, b, c, a), openedPaths(activity));
        activity.findViewById(R.id.all_screenshot_back_arrow).performClick();
        assertTrue(activity.isFinishing());
        // Closing must also set the fade exit transition.
        assertEquals(R.anim.alpha_animation_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void nativeAdFillsThePlaceholder() {
        shadowOf(app).grantPermissions(STORAGE);
        AllScreenshotActivity_Screen_Recorder activity = Robolectric.buildActivity(AllScreenshotActivity_Screen_Recorder.class).setup().get();
        ViewGroup placeholder = activity.findViewById(R.id.fl_adplaceholder);
        ScreenshotAdLoadedListener listener = new ScreenshotAdLoadedListener(activity);
        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Headline", "Install", new ColorDrawable(), "Advertiser", null, null));
        assertEquals("Headline", ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) placeholder.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("Advertiser", ((TextView) placeholder.findViewById(R.id.ad_advertiser)).getText().toString());
        // Here the ad media height is 250 per 1280 pixels of screen height, using integer
        // division. A 1280-pixel screen gives 250 and a 640-pixel screen gives 125.
        assertEquals(250 * activity.screenHeight / 1280, placeholder.findViewById(R.id.ad_media).getLayoutParams().height);

        // a newer ad without call to action, icon or advertiser replaces it
        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Second", null, null, null, null, null));
        // A single child shows that the old ad view was removed before the new one was added.
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Second", ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.GONE, placeholder.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.ad_advertiser).getVisibility());
    }

    @Test
    public void withoutStoragePermissionAsksThenOffersSettingsOrRetry() {
        AllScreenshotActivity_Screen_Recorder activity = Robolectric.buildActivity(AllScreenshotActivity_Screen_Recorder.class).setup().get();
        // STORAGE is not granted in this test, so setup must request it.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        answer(activity, -1);
        // With no rationale flag, the denial dialog's positive button is labelled Settings.
        assertEquals(activity.getString(R.string.settings), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE); // Cancel
        assertTrue(activity.isFinishing());

        // with a rationale: Yes asks again; granted, the (empty) list appears
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity = Robolectric.buildActivity(AllScreenshotActivity_Screen_Recorder.class).setup().get();
        answer(activity, -1);
        click(AlertDialog.BUTTON_POSITIVE);
        answer(activity, 0);
        // Granted with no rows in the provider, the activity must show the empty layout and hide
        // the refreshable list.
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.swipeRefresh.getVisibility());
    }
}
