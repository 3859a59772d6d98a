/*
 * A launch screen that starts loading a shared interstitial ad and makes sure storage, microphone
 * and camera access are granted before opening the main screen. Missing permissions are requested
 * together with code 124. When all are granted, at start or in the answer, navigateToMain opens
 * MainActivity_Screen_Recorder after a delay and closes the splash. On a denial it shows either a
 * dialog that sends the user to app settings, when no rationale can be shown, or one that asks
 * again or closes. onResume repeats the checks only while permissionRequested is set.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.ui.listeners.InterstitialAdEventListener;
import app.ads.listeners.SplashDismissListener;
import app.ads.listeners.SplashOpenSettingsClickListener;
import app.util.AppHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dravelor.facecam.screenshort.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreenActivity_Screen_Recorder extends Activity {


    public ArrayList<String> missingPermissions;
    public ArrayList<String> missingMessages;
    public AlertDialog.Builder dialogBuilder;
    /**
     * While false, onResume skips its permission checks; onCreate resets it to false.
     */
    public boolean permissionRequested = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_screen_recorder);

        //load Full Screen AD
        AppHelper.interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad is stored in the static AppHelper.interstitialAd field so other screens can read
        // it, and its events go to InterstitialAdEventListener.
        AppHelper.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        AppHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
        AppHelper.interstitialAd.setAdListener(new InterstitialAdEventListener());

        // Initialize the Alert builder dialog
        dialogBuilder = new AlertDialog.Builder(this);

        // Initialize the arrays that control the permissions logic
        missingMessages = new ArrayList<>();
        missingPermissions = new ArrayList<>();

        permissionRequested = false;

        // As in the settings screen, false means the permission is missing and no rationale can be
        // shown. The four checks run in the order storage read, storage write, microphone, camera,
        // so missingPermissions keeps that order.
        boolean isWriteExternalStorageGranted =
                collectMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!isWriteExternalStorageGranted) {
            missingMessages.add("Read Files.");
        }

        isWriteExternalStorageGranted =
                collectMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isWriteExternalStorageGranted) {
            missingMessages.add("Write Files.");
        }

        boolean isRecordAudioPermissionGranted = collectMissingPermission(missingPermissions, Manifest.permission.RECORD_AUDIO);
        if (!isRecordAudioPermissionGranted) {
            missingMessages.add("Record Audio.");
        }

        boolean isCameraPermissionGranted = collectMissingPermission(missingPermissions, Manifest.permission.CAMERA);
        if (!isCameraPermissionGranted) {
            missingMessages.add("Record Camera.");
        }

        // All permissions are granted. Open the main screen.
        if (!(missingPermissions.size() > 0)) {
            navigateToMain();
            return;
        }

        // Both branches send the same request for all missing permissions with code 124; below M
        // nothing is ever missing, so that case has already returned above.
        if (missingMessages.size() > 0 ){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
        }

    }

    /**
     * Returns true when granted, below M, or when a rationale can be shown; a missing permission
     * is also added to the given list.
     */
    public final boolean collectMissingPermission(List<String> permission, String name) {
        boolean val;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                permission.add(name);

                val = shouldShowRequestPermissionRationale(name);

                // if val is false user need to explicitly go to the settings
                return val;

            }
            return true;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != 124) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // An interrupted request returns empty arrays: nothing was answered.
        if (grantResults.length == 0) {
            return;
        }
        // All four permissions default to granted, so only the answers actually given can fail the
        // check. For example, if only CAMERA was requested and denied, only its entry is denied
        // and the denial branch runs.
        Map<String, Integer> permissionsMap = new HashMap<>();
        permissionsMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permissionsMap.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        permissionsMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            permissionsMap.put(permissions[i], grantResults[i]);
        }
        if (permissionsMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                (permissionsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (permissionsMap.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                (permissionsMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        ) {
            // check every requested permission, fewer than four may have been requested
            boolean showRationale = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // ORs the rationale state of every requested permission. For [RECORD_AUDIO,
                // CAMERA] with only CAMERA allowing a rationale, showRationale is true and the
                // re-ask dialog is used instead of the settings one.
                for (String permission : permissions) {
                    showRationale = showRationale || shouldShowRequestPermissionRationale(permission);
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && !showRationale
            ) {
                // user check never show again. Send them to the app settings...
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Storage, Audio, Camera Permission Is Require to Access Screen Recorder..Settings screen.\n\nSelect Permissions -> Enable permission");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.settings), new SplashOpenSettingsClickListener(this));
                builder.setNegativeButton("Cancel", new SplashDismissListener(this));
                builder.show();


                return;
            } else {
                // "Yes" repeats the 124 request with the list from onCreate, which returns here
                // with the new answers; "No" closes the splash.
                dialogBuilder.setMessage("Storage, Audio, Camera Permission Is Require to Access Screen Recorder."
                )
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                                    requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                AlertDialog alert = dialogBuilder.create();
                alert.setTitle("Permission Required");
                alert.show();
            }
        } else {
            Toast.makeText(this, "Permission is Granted.", Toast.LENGTH_SHORT).show();
            // The permission-granted Toast appears right away, while the main screen follows after
            // navigateToMain's delay.
            navigateToMain();
        }
    }


    @Override
    public void onResume() {
        // The first missing permission in the order storage read, storage write, microphone,
        // camera shows its Toast and closes the splash. Only when all four are granted is the main
        // screen scheduled.
        if (permissionRequested) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // User has leaved the app with no permission added. Close the application...
                    Toast.makeText(this, "Storage Permission Denied...", Toast.LENGTH_LONG).show();
                    finish();

                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // User has leaved the app with no permission added. Close the application...
                    Toast.makeText(this, "Storage Permission Denied...", Toast.LENGTH_LONG).show();
                    finish();
                } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                    // User has leaved the app with no permission added. Close the application...
                    Toast.makeText(this, "Audio Permission Denied...", Toast.LENGTH_LONG).show();
                    finish();
                } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // User has leaved the app with no permission added. Close the application...
                    Toast.makeText(this, "Camera Permission Denied...", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    navigateToMain();
                }

            }
        }
        super.onResume();
    }

    public final void navigateToMain(){
        // The main screen opens after 2500 ms, and the splash then closes so back does not return
        // to it. A splash closed meanwhile opens nothing.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // navigateToMain can be scheduled more than once, from onCreate, from the 124
                // answer or from onResume. The first run finishes the splash, and any later run
                // then sees isFinishing() and opens nothing.
                if (isFinishing()) {
                    return;
                }
                // open the main screen and close the splash
                Intent intent_dashBoard = new Intent(SplashScreenActivity_Screen_Recorder.this, MainActivity_Screen_Recorder.class);
                startActivityForResult(intent_dashBoard,0);
                finish();
            }
        },2500);
    }

}
