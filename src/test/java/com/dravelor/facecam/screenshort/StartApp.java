/*
 * Launches the app through its launcher intent and saves two screens as PNG files under
 * target/screens: the splash screen, and the main screen reached after 2.5 s of looper time.
 * Storage, audio and camera permissions and overlay drawing are granted before launch. NATIVE
 * graphics mode makes drawing the decor view produce real pixels.
 */
package com.dravelor.facecam.screenshort;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.MainActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SplashScreenActivity_Screen_Recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

// The app's start (README): Robolectric hosts it as Android launches it. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // The package manager resolves the launcher activity declared for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity_Screen_Recorder.class, launch).setup().get();
        save(splash, "splash");
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // After 2500 ms of looper time the splash has started its next activity, and the main
        // screen is then built with that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity_Screen_Recorder.class, next).setup().get();
        save(main, "main");
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has already measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens if it is
        // missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the absolute path so the saved image can be found after the run.
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
