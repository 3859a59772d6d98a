/*
 * Tests the list of recorded videos against a media store provider registered under the "media"
 * authority and filled through insert. The tests check which rows are shown and in what order, and
 * what tapping a row or its trim button starts. They also cover pull-to-refresh, the back arrow
 * and the storage permission flow with both of its dialogs. STORAGE and click are package-visible,
 * and the player test imports them.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.provider.*;
import android.view.*;
import android.widget.TextView;

import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.util.*;

import media.store.MediaStoreProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Prefix of the app's video folder on primary external storage; rows outside it are expected
     * to be left out.
     */
    private final String dir = "/storage/emulated/0/" + MyApplication_Screen_Recorder.videoFolder + "/";
    private Application app;

    /** Keeps the last cursor it hands out. */
    public static class Provider extends MediaStoreProvider {
        /**
         * Static so the test can reach the cursor after the activity's query. Each query
         * overwrites it, so it holds the latest one.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return last = super.query(uri, projection, selection, args, order);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the subclass, so every query the activity makes passes through it.
        Robolectric.setupContentProvider(Provider.class, "media");
    }

    private void insert(String path, String dateModified) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        // 83000 ms is 83 seconds, which a row shows as 1:23.
        values.put("duration", 83000);
        // date_modified goes in as a string, which decides the order checked in the first test.
        values.put("date_modified", dateModified);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The item views the RecyclerView stand-in shows, row by row. */
    static List<View> cells(View recycler) {
        List<View> cells = new ArrayList<>();
        // Flattens two levels: the first child holds one group per row, and each row's children
        // are its cells, collected in reading order.
        ViewGroup rows = (ViewGroup) ((ViewGroup) recycler).getChildAt(0);
        for (int r = 0; r < rows.getChildCount(); r++) {
            for (int c = 0; c < ((ViewGroup) rows.getChildAt(r)).getChildCount(); c++) {
                cells.add(((ViewGroup) rows.getChildAt(r)).getChildAt(c));
            }
        }
        return cells;
    }

    private static List<String> names(AllVideosActivity_Screen_Recorder activity) {
        List<String> names = new ArrayList<>();
        for (View cell : cells(activity.recyclerView)) {
            names.add(((TextView) cell.findViewById(R.id.video_item_name)).getText().toString());
        }
        return names;
    }

    /** A finger pulling down from the top of the view. */
    static void pull(View view) {
        // At x 50 and 20 ms apart: down at y 10, moves to 60 and 200, up at 400, a 390-pixel
        // downward drag that starts near the top.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 200, 400};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 50, ys[i], 0));
        }
    }

    /** Answers the system's permission screen the way its result comes back to the activity. */
    static void answer(Activity activity, int result) {
        // Here the permission request is recorded as a started activity, so it is answered with
        // RESULT_OK and the names and results extras. result applies to both permissions: -1
        // denied, 0 granted.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result, result}));
        ShadowLooper.idleMainLooper();
    }

    static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsAppFolderVideosNewestFirstAndRowsOpenPlayerAndEditor() {
        shadowOf(app).grantPermissions(STORAGE);
        insert(dir + "a.mp4", "100");
        insert(dir + "b.mp4", "99");
        insert(dir + "c.mp4", "200");
        insert("/storage/emulated/0/Movies/other.mp4", "300");
        AllVideosActivity_Screen_Recorder activity = Robolectric.buildActivity(AllVideosActivity_Screen_Recorder.class).setup().get();

        // date_modified compared as text, newest first: "99" > "200" > "100"; other folders left out
        assertEquals(List.of("b.mp4", "c.mp4", "a.mp4"), names(activity));
        // b.mp4 comes first because "99" sorts highest as text.
        View first = cells(activity.recyclerView).get(0);
        assertEquals("1:23", ((TextView) first.findViewById(R.id.video_item_duration)).getText().toString());
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        // A row click opens the player with the path in videoposition; the trim button opens the
        // editor with it in video_url.
        first.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity_Screen_Recorder.class.getName(), play.getComponent().getClassName());
        assertEquals(dir + "b.mp4", play.getStringExtra("videoposition"));
        first.findViewById(R.id.video_item_trim).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity_Screen_Recorder.class.getName(), edit.getComponent().getClassName());
        assertEquals(dir + "b.mp4", edit.getStringExtra("video_url"));
    }

    @Test
    public void pullToRefreshReloadsAndBackArrowClosesWithExitAnimation() {
        shadowOf(app).grantPermissions(STORAGE);
        insert(dir + "a.mp4", "100");
        AllVideosActivity_Screen_Recorder activity = Robolectric.buildActivity(AllVideosActivity_Screen_Recorder.class).setup().get();
        // Inserted after the list has loaded, so it appears only once the pull reloads.
        insert(dir + "new.mp4", "101");
        assertEquals(List.of("a.mp4"), names(activity));
        pull(activity.findViewById(R.id.sLayout_all_video));
        assertEquals(List.of("new.mp4", "a.mp4"), names(activity));
        // The reload's cursor must be closed once its rows are read.
        assertTrue(Provider.last.isClosed());

        activity.findViewById(R.id.all_video_back_arrow).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.alpha_animation_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withoutStoragePermissionAsksThenOffersSettingsOrRetry() {
        // "don't ask again": Settings / Cancel; Settings opens the app's details, the return re-checks
        ActivityController<AllVideosActivity_Screen_Recorder> controller = Robolectric.buildActivity(AllVideosActivity_Screen_Recorder.class).setup();
        AllVideosActivity_Screen_Recorder activity = controller.get();
        // Setup asks for storage with code 124 and builds no list.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.recyclerView);
        activity.onRequestPermissionsResult(124, new String[0], new int[0]); // interrupted: nothing answered
        assertNull(activity.recyclerView);
        answer(activity, -1);
        assertEquals("Cancel", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        shadowOf(app).grantPermissions(STORAGE);
        // Pausing and resuming is enough for the activity to re-check the grant and load the list.
        controller.pause().resume();
        // no videos: the empty layout instead of the list
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());

        // with a rationale: Yes / No; No closes
        shadowOf(app).denyPermissions(STORAGE);
        // The rationale flag is set only for the read permission, and that is enough to switch the
        // dialog to Yes and No.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // A new activity is needed, since the earlier one already loaded with access.
        activity = Robolectric.buildActivity(AllVideosActivity_Screen_Recorder.class).setup().get();
        answer(activity, -1);
        assertEquals("Yes", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
