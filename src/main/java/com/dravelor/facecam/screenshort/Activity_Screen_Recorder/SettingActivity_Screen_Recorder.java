/*
 * Shows the screen recorder's settings, but only after storage read and write access is in place.
 * The activity checks both storage permissions and requests any missing ones together with code
 * 124; once both are granted it attaches SettingsFragment. The fragment loads its preferences from
 * XML and listens for shared-preference changes while resumed. It turns checkbox changes into
 * microphone (1001), camera (1006) and overlay (1002, 1007) requests, or into starting and
 * stopping the floating services. Answers come back either to the activity, which passes codes
 * other than 124 to the fragment's onPermissionResult, or to the fragment's own callbacks, and end
 * by setting the checkbox to match the grant.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.recorder.ui.common.listeners.OverlayPermissionCallback;

import app.ads.listeners.OpenSettingsClickListener;
import app.ads.listeners.SettingDismissListener;
import app.ads.listeners.SettingEmptyListener;
import app.ads.listeners.StoragePermissionListener;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dravelor.facecam.screenshort.R;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingCameraViewService_Screen_Recorder;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills R.id.fragment_container with SettingsFragment once storage access is granted; until then
 * its fields track the pending storage request.
 */
public class SettingActivity_Screen_Recorder extends AppCompatActivity {

    public ImageView backArrow;

    /**
     * Names of the storage permissions still not granted, in check order; the "Yes" button of the
     * re-ask dialog requests this same list again.
     */
    public ArrayList<String> missingPermissions;
    /**
     * Gets a label for each permission for which collectMissingPermission returned false; here
     * only its size is read.
     */
    public ArrayList<String> missingMessages;
    /**
     * Created once in onCreate and reused: each denial sets the message and both buttons again
     * before building a new dialog.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Gates the recheck in onResume, which does nothing while this is false; onCreate resets it to
     * false.
     */
    public boolean permissionRequested = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setting_screen_recorder);

        // Initialize the Alert builder dialog
        dialogBuilder = new AlertDialog.Builder(this);

        // Initialize the arrays that control the permissions logic
        missingMessages = new ArrayList<>();
        missingPermissions = new ArrayList<>();

        permissionRequested = false;

        // The result is true when the permission is granted, when running below M, or when a
        // rationale can be shown, so despite its name this variable is false only for a missing
        // permission without a rationale. That case covers a first-time request or a "never ask
        // again" answer.
        boolean isWriteExternalStorageGranted = collectMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!isWriteExternalStorageGranted) {
            missingMessages.add("Read Files.");
        }

        isWriteExternalStorageGranted = collectMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isWriteExternalStorageGranted) {
            missingMessages.add("Write Files.");
        }

        // All permissions are granted. Show the settings.
        if (!(missingPermissions.size() > 0)) {
            setupSettingsFragment();
            return;
        }

        // Both branches send the same single request for every missing permission with code 124.
        // Below M nothing is ever added to missingPermissions, so that case has already returned
        // above and the SDK checks here always pass.
        if (missingMessages.size() > 0 ){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
        }

    }

    /**
     * Adds the name to the given list only when it is not granted on M or later, and then returns
     * whether a rationale should be shown. For example, a denied permission with "never ask again"
     * is added and returns false, while a granted one returns true and is not added.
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

    /**
     * Wires the back arrow and commits the fragment; it is reached from onCreate, from a granted
     * 124 result and from onResume. Each call commits a new transaction.
     */
    public void setupSettingsFragment(){

        backArrow = findViewById(R.id.setting_back_arrow);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the arrow and the system back
                // button both finish with the same exit animation.
                onBackPressed();
            }
        });


        // replace the container with the settings, using the open transition and adding it to the back stack
        SettingsFragment fragment = new SettingsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The cast works only while beginTransaction returns a BackStackRecord, and it lets the
        // transition and back-stack fields be set directly.
        BackStackRecord backStackRecord = (BackStackRecord) transaction;
        backStackRecord.doAddOp(R.id.fragment_container, fragment, null, 2);
        backStackRecord.mTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        // The same guard that addToBackStack applies; it throws before anything is committed.
        if (!backStackRecord.mAllowAddToBackStack) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // The entry is added with a null name, but onBackPressed finishes the activity without
        // calling super, so back never pops this entry.
        backStackRecord.mAddToBackStack = true;
        backStackRecord.mName = null;
        // commit is asynchronous, so the fragment attaches and its onCreate runs later on the main
        // thread.
        transaction.commit();

    }


    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish directly for the slide and fade to replace
        // the default exit animation.
        super.finish();
        overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        String requiredPermission;
        switch (requestCode) {
            case 124: {
                // An interrupted request returns empty arrays: nothing was answered.
                if (grantResults.length == 0) {
                    return;
                }
                // Both storage permissions default to granted, so a permission left out of this
                // request cannot fail the check. For example, if only WRITE was requested and
                // denied, the map holds READ granted and WRITE denied, and the denial branch runs.
                Map<String, Integer> permissionsMap = new HashMap<>();
                permissionsMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Indexes grantResults by the position in permissions; the framework returns both
                // arrays with the same length.
                for (int i = 0; i < permissions.length; i++) {
                    permissionsMap.put(permissions[i], grantResults[i]);
                }
                if (permissionsMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || permissionsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Only the first requested permission chooses the dialog. For a request of
                    // [READ, WRITE], READ's rationale state decides.
                    requiredPermission = permissions[0];
                    // No rationale after a denial means the system will not ask again, so the user
                    // is sent to app settings; otherwise the re-ask dialog is shown.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                            requiredPermission)

                    ) {
                        // user check never show again. Send them to the app settings...
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Storage Permission Is Require to Access Media File from Device.Settings screen.\n\nSelect Permissions -> Enable permission");
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.settings), new OpenSettingsClickListener(this));
                        builder.setNegativeButton("Cancel", new SettingDismissListener(this));
                        builder.show();


                        return;
                    } else {
                        // "Yes" repeats the 124 request with the list from onCreate, which returns
                        // here with the new answers; "No" closes the settings screen.
                        dialogBuilder.setMessage("Storage Permission Is Require to Access Media File from Device."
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
                    // Reached when every requested storage permission was granted; the settings
                    // are attached now instead of in onCreate.
                    setupSettingsFragment();
                }
                return;
            }
            default: {
                // The microphone (1001) is asked through this activity: its answer goes on to the
                // settings.
                for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof OverlayPermissionCallback) {
                        ((OverlayPermissionCallback) fragment).onPermissionResult(requestCode, permissions, grantResults);
                    }
                }
                // Runs after the forwarding so the base class still dispatches the result in its
                // own way.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onResume() {
        // WRITE is checked first and, if missing, closes the screen. The settings are attached
        // only when READ is granted too; with WRITE granted but READ missing, nothing happens.
        if (permissionRequested) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // User has leaved the app with no permission added. Close the application...

                    finish();

                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    setupSettingsFragment();
                }

            }
        }
        // Called after the checks, so a finish() above is already pending when the base class
        // resumes.
        super.onResume();
    }


    //========================= Setting Fragment ==========================================

    public static class SettingsFragment extends PreferenceFragmentCompat implements OverlayPermissionCallback, SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Saved in onAttach; the summary code in onSharedPreferenceChanged reads its string
         * resources through it.
         */
        public Context context;
        /**
         * Found by key in onResume and null before that; the change handlers and the permission
         * results read these fields.
         */
        public CheckBoxPreference audioPreference;
        public CheckBoxPreference overlayPreference, cameraPreference;
        public ListPreference bitRatePreference;
        public ListPreference fpsPreference;
        public ListPreference countPreference;

        /**
         * Checking "is_audio_record" requests the microphone while this is false. A 1001 result
         * sets it true, so the next change, the checkbox update that result posts or an uncheck,
         * requests nothing and clears it.
         */
        public boolean audioRequestPending = false;

        /**
         * Starts true, so onSharedPreferenceChanged calls registerMainActivityListener only after
         * something sets this to false.
         */
        public boolean mainListenerRegistered = true;

        // -------------------

        public boolean isServiceRunning(Class<?> serviceClass) {
            // Matches the fully qualified class name against the running-service list, with
            // Integer.MAX_VALUE so the list is not cut short, and returns true on the first match.
            ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }

        // ----------------

        @Override public void onAttach(Context context) {
            super.onAttach(context);

            // Kept for the getString calls made while building summaries.
            this.context = context;

        }

        // -------------------------------------------------------------
        // request code 1001: microphone
        public void requestAudioPermission() {

            // Asks through the activity, so the answer reaches SettingActivity_Screen_Recorder's
            // default branch and returns through onPermissionResult(1001). If the permission is
            // already granted, nothing is requested and the checkbox simply stays checked.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        1001);
            }
        }
        // -------------------------------------------------------------
        // request code 1006: camera
        public void requestCameraPermission() {

            // Asks through the fragment, so the answer arrives in this fragment's
            // onRequestPermissionsResult under 1006; nothing happens if the camera is already
            // granted.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        1006);



            }
        }


        public final void registerMainActivityListener() {

            // Acts only when the host is MainActivity_Screen_Recorder; under any other host,
            // SettingActivity_Screen_Recorder included, the call does nothing.
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity_Screen_Recorder) {
                    // Sets this fragment as the callback on the static
                    // MainActivity_Screen_Recorder.instance 200 ms later, while the flag below is
                    // set at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity_Screen_Recorder.instance.setPermissionCallback(SettingsFragment.this);
                        }
                    }, 200);
                    mainListenerRegistered = true;
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Builds the preference tree, so findPreferenceSafely can find the keys used in
            // onResume.
            addPreferencesFromResource(R.xml.settings_screen_recorder);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The lookups are repeated on every resume so that the handlers work on the current
            // preference objects.
            audioPreference = (CheckBoxPreference) findPreferenceSafely("is_audio_record");
            overlayPreference = (CheckBoxPreference) findPreferenceSafely("floating_controls");
            cameraPreference = (CheckBoxPreference) findPreferenceSafely("camera_overlay");
            bitRatePreference = (ListPreference) findPreferenceSafely("bit_rate_key");
            fpsPreference = (ListPreference) findPreferenceSafely("fps_key");
            countPreference = (ListPreference) findPreferenceSafely("count_value");
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Registered here and removed in onPause, so changes made while the fragment is paused
            // run no handler.
            preferences.registerOnSharedPreferenceChangeListener(this);
            // these two summaries are only written on a change: show the stored values on opening
            onSharedPreferenceChanged(preferences, "file_prefix_key");
            onSharedPreferenceChanged(preferences, "bit_rate_key");
        }

        @Override
        public void onPause() {
            super.onPause();
            android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        }

        public final void requestOverlayPermissionForResult(int requestCode){
            // Opens the system overlay screen for this package only on M or later and only when
            // overlays are not yet allowed; the answer comes to onActivityResult with the given
            // code. Otherwise no result arrives at all. For example, checking camera_overlay with
            // overlays already allowed produces no 1007 callback.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, requestCode);

                    return;
                }


            }
        }

        // request code 1002: overlay permission for the floating controls
        public final void checkOverlayPermission() {
            // Without overlay access on M or later, the user is sent to grant it (1002), and
            // onActivityResult calls back here once it is granted. With access, or below M, the
            // floating widget service is started unless it is already running.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 1002);
                    }

                    return;
                } else {
                    if (!isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
                        startFloatingWidget();
                    }
                }
            } else {
                if (!isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
                    startFloatingWidget();
                }
            }
        }


        public void startFloatingWidget() {

            Intent intent = new Intent(getActivity(), FloatingWidgetService_Screen_Recorder.class);
            // The action string the widget service receives with this start.
            intent.setAction("SERVICE_ACTION");
            getActivity().startService(intent);

            // Closes the host activity only when it has no launch intent.
            if (getActivity().getIntent() == null) {
                getActivity().finish();
            }
        }




        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            switch (requestCode) {
                case 1006: {
                    // Empty results, as from an interrupted request, count as denied. Unchecking
                    // stores a change, and the camera_overlay handler then stops the floating
                    // camera service.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "Camera Permission Granted...", Toast.LENGTH_LONG).show();
                        cameraPreference.setChecked(true);
                    }else {
                        Toast.makeText(getActivity(), "Camera Permission Denied...", Toast.LENGTH_LONG).show();
                        cameraPreference.setChecked(false);
                    }
                    break;
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The overlay screen (1002, 1007) answers RESULT_CANCELED whatever the user chose, so
            // the grant itself is handed to the permission-result cases.
            if (requestCode == 1002 || requestCode == 1007) {
                // The grant is read from the system after the overlay screen closes, not from
                // resultCode.
                boolean granted = Settings.canDrawOverlays(getActivity());
                onPermissionResult(requestCode, new String[]{"System Windows Permission"}, new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                // With access now granted, checkOverlayPermission goes to its else branch and
                // starts the widget service if it is not running.
                if (granted && requestCode == 1002) {
                    checkOverlayPermission();
                }
            }
        }

        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            switch (requestCode) {
                case 1000: {
                    // Only a denial shows the dialog; a grant under 1000 does nothing.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.alert_permission_denied_title)
                                .setMessage(R.string.alert_permission_denied_message)
                                .setPositiveButton(android.R.string.yes, new StoragePermissionListener(this))
                                .setNegativeButton(android.R.string.no, new SettingEmptyListener(this))
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .setCancelable(false)
                                .create()
                                .show();

                    }
                    break;
                }
                case 1006: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // camera granted, the floating camera also needs the overlay permission
                        requestOverlayPermissionForResult(1007);
                    }else {
                        cameraPreference.setChecked(false);
                    }
                    break;
                }
                case 1007: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        cameraPreference.setChecked(true);
                    }else {
                        cameraPreference.setChecked(false);
                    }
                    break;
                }
                case 1001: {
                    audioRequestPending = true;

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // The change is posted 200 ms later through a Handler on the calling
                        // thread's looper instead of being made inline.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioPreference.setChecked(true);
                            }
                        }, 200);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioPreference.setChecked(false);

                            }
                        }, 200);
                    }

                    break;
                }
                case 1002: {

                    // The checkbox follows the grant 200 ms later. Unchecking then runs the
                    // floating_controls handler, which stops the widget service if it is running.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                overlayPreference.setChecked(true);
                            }
                        }, 200);

                    }else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                overlayPreference.setChecked(false);
                            }
                        }, 200);
                    }
                    break;
                }
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any exception from a handler, such as a null preference, is printed and swallowed,
            // so that change just takes no effect.
            try {
                if (!mainListenerRegistered) registerMainActivityListener();
                switch (key) {
                    case "count_value": {
                        ListPreference countList = (ListPreference) findPreferenceSafely(key);
                        // The summary format gets the chosen entry's label, or "4000" when no
                        // entry matches the stored value.
                        countList
                                .setSummary(countList.getEntry() == null ?
                                        String.format(context.getString(R.string.pref_count_record_summary), "4000") :
                                        String.format(context.getString(R.string.pref_count_record_summary),
                                                countList.getEntry()));


                        break;
                    }
                    case "floating_controls":
                        // Checking goes through the overlay check, which may open the system
                        // screen; unchecking stops the widget service only if it is running.
                        if (overlayPreference.isChecked()) {
                            checkOverlayPermission();

                            return;
                        } else {
                            if (isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
                                getActivity().stopService(new Intent(getActivity(), FloatingWidgetService_Screen_Recorder.class));
                            }

                            return;
                        }

                    case "file_prefix_key":
                        ((EditTextPreference) findPreferenceSafely(key))
                                .setSummary(sharedPreferences.getString(context.getString(R.string.file_prefix_key), "my_recording"));
                        break;
                    case "bit_rate_key": {
                        ListPreference bitRateList = (ListPreference) findPreferenceSafely(key);
                        bitRateList
                                .setSummary(bitRateList.getEntry() == null ? "Auto (Recommended)" : bitRateList.getEntry());

                        break;
                    }
                    case "fps_key": {
                        ListPreference fpsList = (ListPreference) findPreferenceSafely(key);
                        fpsList
                                .setSummary(fpsList.getEntry() == null ?
                                        String.format(context.getString(R.string.pref_fps_summary), "30") :
                                        String.format(context.getString(R.string.pref_fps_summary), fpsList.getEntry()));
                        break;
                    }

                    case "is_audio_record":
                        if (audioPreference.isChecked() && !audioRequestPending) {
                            requestAudioPermission();
                            return;
                        }
                        audioRequestPending = false;
                        return;

                    case "camera_overlay":

                        // Checking starts the camera request and the overlay request (1007) one
                        // after the other without waiting for either answer. Unchecking stops the
                        // floating camera service.
                        if (cameraPreference.isChecked()) {
                            requestCameraPermission();
                            requestOverlayPermissionForResult(1007);
                        } else {
                            getActivity().stopService(new Intent(getActivity(), FloatingCameraViewService_Screen_Recorder.class));
                        }

                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public Preference findPreferenceSafely(CharSequence val) {
            // Returns null until the preference manager exists. Callers that cast and use the
            // result then fail inside the catch in onSharedPreferenceChanged.
            if (mPreferenceManager == null) return null;
            else return mPreferenceManager.findPreference(val);
        }


    }
}
