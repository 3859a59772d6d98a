/*
 * Static helpers shared by the app's screens: a short toast, a running-service lookup, moving a
 * finished capture into its final place and indexing it, and a prompt that leads to a store page.
 * A single static field holds the interstitial ad between screens. The prompt is the only part
 * here that writes app state, through the application's shared preferences editor.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import app.ui.listeners.CancelDialogListener;

import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The app's static helpers.
public final class AppHelper {

    // The interstitial the splash screen loads and the main screen shows.
    public static InterstitialAd interstitialAd;

    /**
     * Returns the toast after showing it, so a caller can cancel it early.
     */
    public static Toast showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    // Whether the service is running.
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system returns; a match is by fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // Moves the captured file from the temp folder to target, removes the temp folder unless
    // keepTemp, and has the media scanner index the file.
    public static void moveAndScan(boolean keepTemp, String tempDir, File source, String target, Context context) throws IOException {
        File destination = new File(target);
        // Parent folders are created first so both the rename and the copy fallback have somewhere
        // to write.
        destination.getParentFile().mkdirs();
        // renameTo fails across file systems, such as from app storage to shared storage; then the
        // bytes are copied and the source deleted.
        if (!source.renameTo(destination)) {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(destination);
                try {
                    // Copies in 8 KB chunks; read returns -1 at end of file, and write takes only
                    // the count actually read.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // The nested finally blocks close the output and then the input even when the
                    // copy throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            // Reached only after a complete copy, since an exception above skips it and leaves the
            // source in place.
            source.delete();
        }
        // Empties the temp folder one level deep before deleting it, because File.delete removes
        // only empty folders; listFiles is null when the folder is missing.
        if (!keepTemp) {
            File temp = new File(tempDir);
            File[] left = temp.listFiles();
            if (left != null) {
                for (File file : left) {
                    file.delete();
                }
            }
            temp.delete();
        }
        // Indexing lets media queries by other apps find the new file; no MIME type or completion
        // callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{destination.getAbsolutePath()}, null, null);
    }

    // The store-page prompt: Yes sets the "check" flag and opens the store page.
    public static void showStorePrompt(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the app? Have a look at our other app on the store.")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // commit saves the flag synchronously, before the app is left for the store.
                    MyApplication_Screen_Recorder.editor.putBoolean("check", true).commit();
                    try {
                        // The market scheme needs a store app to handle it; without one,
                        // ActivityNotFoundException falls back to the web page for the same
                        // package.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.moviemaker.videomaker_slideshow")));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.moviemaker.videomaker_slideshow")));
                    }
                })
                .setNegativeButton("No", new CancelDialogListener())
                .show();
    }
}
