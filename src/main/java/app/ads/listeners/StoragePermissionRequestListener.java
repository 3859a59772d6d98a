/*
 * Dialog button handler that asks the system for storage write permission on behalf of the
 * settings fragment's activity.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SettingActivity_Screen_Recorder;

public class StoragePermissionRequestListener implements DialogInterface.OnClickListener {
    public final SettingActivity_Screen_Recorder.SettingsFragment fragment;

    public StoragePermissionRequestListener(SettingActivity_Screen_Recorder.SettingsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result arrives in the activity's permission-result callback tagged with request code
        // 1000, which that handler must match.
        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
    }
}
