/*
 * Exercises the trim screen on a real MP4 copied from test resources. Moving the trimmer's two
 * bars and saving must write a shorter trimmed_*.mp4 beside the source and hand it to the media
 * scanner, then toast and close. A shadow makes scans complete on the main looper, and the test
 * idles the looper before expecting the screen to close. A missing file and the cancel button must
 * also close the screen.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static org.junit.Assert.*;

import android.content.*;
import android.media.MediaScannerConnection;
import android.os.*;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.dravelor.facecam.screenshort.R;

import java.io.*;
import java.nio.file.Files;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoEditTest.ScannerThatAnswers.class)
public class VideoEditTest {
    /**
     * Gives each test its own folder, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Robolectric's scanner records the paths but never calls back; the system's scanner does, later. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThatAnswers extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            // Keeps the base shadow's record of saved paths, which the save test reads. It then
            // posts one completion per path, so callbacks arrive after scanFile returns rather
            // than inside it.
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, null));
            }
        }
    }

    private VideoEditActivity_Screen_Recorder open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity_Screen_Recorder.class).putExtra("video_url", path);
        return Robolectric.buildActivity(VideoEditActivity_Screen_Recorder.class, intent).setup().get();
    }

    private File sample() throws Exception {
        // Copies the 4-second sample into a fresh videos folder so that only files written beside
        // it match the listing below.
        File file = new File(tmp.newFolder("videos"), "sample.mp4");
        try (InputStream in = getClass().getResourceAsStream("/sample.mp4")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    private static double seconds(File mp4) throws Exception {
        try (IsoFile iso = new IsoFile(mp4.getPath())) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Duration in seconds from the movie header: duration units divided by units per
            // second, so 4000 at a timescale of 1000 gives 4.0.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    @Test
    public void saveWritesAShorterMp4BesideTheSourceScansItAndCloses() throws Exception {
        File source = sample();
        assertEquals(4.0, seconds(source), 0.1);
        VideoEditActivity_Screen_Recorder activity = open(source.getPath());
        K4LVideoTrimmer trimmer = activity.findViewById(R.id.videoTimeLine);
        // Bars at 1 and 3 select seconds 1 to 3, so the output is expected to last 2.0 seconds.
        trimmer.startBar.setProgress(1);
        trimmer.endBar.setProgress(3);
        trimmer.saveButton.performClick();

        File[] files = source.getParentFile().listFiles((dir, name) -> name.startsWith("trimmed_") && name.endsWith(".mp4"));
        assertEquals(1, files.length);
        // The source must survive, because trimming writes a separate file.
        assertTrue(source.exists());
        assertEquals(2.0, seconds(files[0]), 0.1);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        assertEquals("Video Trim Successfully...", ShadowToast.getTextOfLatestToast());
        // Finishing is checked only after the posted scan callbacks have run.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFileToastsVideoNotFoundAndCloses() {
        // The path is checked during creation, so setup alone should toast and finish.
        VideoEditActivity_Screen_Recorder activity = open(new File(tmp.getRoot(), "gone.mp4").getPath());
        assertEquals(activity.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelCloses() throws Exception {
        VideoEditActivity_Screen_Recorder activity = open(sample().getPath());
        ((K4LVideoTrimmer) activity.findViewById(R.id.videoTimeLine)).cancelButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
