/*
 * Tests the video player screen with a media store provider under "media" and storage granted in
 * setUp. open stores the "check" flag through the application's shared editor before building the
 * activity, because that flag decides whether a store prompt appears on opening. The tests cover
 * playback once prepared, sharing through a chooser, and deletion after confirmation, which
 * removes both the file and its media store row. They also cover when the store prompt returns.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoListTest.STORAGE;
import static com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoListTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.io.File;
import java.nio.file.Files;

import media.store.MediaStoreProvider;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private static final String STORE = "details?id=com.moviemaker.videomaker_slideshow";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
    }

    private VideoPlayActivity_Screen_Recorder open(String path, boolean storeFlag) {
        // commit is synchronous, so the activity reads the new value during creation.
        MyApplication_Screen_Recorder.editor.putBoolean("check", storeFlag).commit();
        Intent intent = new Intent(app, VideoPlayActivity_Screen_Recorder.class).putExtra("videoposition", path);
        return Robolectric.buildActivity(VideoPlayActivity_Screen_Recorder.class, intent).setup().get();
    }

    private void insert(String path) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private int rows() {
        // Counts every row under the video content URI; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void playsTheFileAndSharesItThroughAChooser() throws Exception {
        // as Android starts an app targeting API 24+: a file:// Uri leaving it is fatal; then the app's onCreate
        StrictMode.enableDeathOnFileUriExposure();
        app.onCreate();
        String path = tmp.newFile("rec.mp4").getPath();
        VideoPlayActivity_Screen_Recorder activity = open(path, true);
        assertEquals(path, shadowOf(activity.videoView).getVideoURIString());
        // Registers 4000 ms of media for the path so prepare succeeds on the shadow player. The
        // activity's prepared listener is then expected to start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.video_play_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The stream is expected as the plain file Uri, which the death policy set above must let
        // through.
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowAndCloses() throws Exception {
        File file = tmp.newFile("rec.mp4");
        // The row is stored under the canonical path, while the activity gets the plain one.
        insert(file.getCanonicalPath());
        VideoPlayActivity_Screen_Recorder activity = open(file.getPath(), true);
        activity.findViewById(R.id.video_play_delete).performClick();
        assertEquals("Are You Sure Want To Delete Video?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No keeps the file; Yes deletes it, removes its row, toasts and closes.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(file.exists());

        activity.findViewById(R.id.video_play_delete).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(0, rows());
        assertEquals("Video Delete Successfully...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOfMissingFileToastsAndStays() {
        // The file was never created, so the delete fails and the screen stays open.
        VideoPlayActivity_Screen_Recorder activity = open(new File(tmp.getRoot(), "gone.mp4").getPath(), true);
        activity.findViewById(R.id.video_play_delete).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Video Does Not Delete...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mediaStoreRowUnderALinkedFolderIsDeletedByItsAbsolutePath() throws Exception {
        // link points at real, so the file's absolute path runs through the link while its
        // canonical path does not. The row goes in under the absolute path and must still be
        // removed.
        File link = Files.createSymbolicLink(new File(tmp.getRoot(), "link").toPath(), tmp.newFolder("real").toPath()).toFile();
        File file = new File(link, "rec.mp4");
        Files.write(file.toPath(), new byte[] {1});
        insert(file.getAbsolutePath());
        // Calls deleteVideo directly, without the dialog.
        open(file.getPath(), true).deleteVideo(file.getPath());
        assertEquals(0, rows());
    }

    @Test
    public void storePromptShowsUntilTheFlagIsSet() {
        String path = new File(tmp.getRoot(), "v.mp4").getPath();
        open(path, false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // No dismisses the prompt and leaves the flag false, so the next open prompts again.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertFalse(MyApplication_Screen_Recorder.preferences.getBoolean("check", false));

        VideoPlayActivity_Screen_Recorder activity = open(path, false);
        // Stores the new latest dialog in prompt while checking that it differs from the old one.
        assertNotSame(prompt, prompt = ShadowAlertDialog.getLatestAlertDialog());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(MyApplication_Screen_Recorder.preferences.getBoolean("check", false));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://" + STORE, market.getDataString());
        // With the flag set no new dialog appears, so the latest dialog is still the last prompt.
        open(path, true);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

    }
}
