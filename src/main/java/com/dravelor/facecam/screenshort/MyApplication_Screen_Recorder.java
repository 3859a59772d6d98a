package com.dravelor.facecam.screenshort;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;

public class MyApplication_Screen_Recorder extends Application {

    // The app's folder under external storage: recordings and screenshots are saved there, and both
    // lists show the media whose path contains it.
    public static String folderName = "FaceCamScreenRecorder";
    public static String videoFolder = folderName;
    public static String screenshotFolder = folderName;

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // VideoPlay shares a file:// Uri: for an app targeting API 24+ Android's default VM policy
        // throws FileUriExposedException when one leaves the app; this policy lets it through.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
