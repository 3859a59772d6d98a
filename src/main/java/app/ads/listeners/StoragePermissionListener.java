/*
 * Settings dialog button handler that checks whether storage write permission is held. If it is
 * not, it shows a second dialog that explains the request. That dialog's OK button hands off to
 * StoragePermissionRequestListener, which asks the system for the permission.
 */
package app.ads.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SettingActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

public class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final SettingActivity_Screen_Recorder.SettingsFragment fragment;

    public StoragePermissionListener(SettingActivity_Screen_Recorder.SettingsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       // A result other than 0, which is PackageManager.PERMISSION_GRANTED, means the permission
       // is missing; if it is already held, nothing happens.
       if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
           // The dialog cannot be cancelled, so the user can close it only through the OK button
           // that triggers the request.
           new AlertDialog.Builder(fragment.getActivity()).setTitle(fragment.getString(R.string.storage_permission_request_title)).setMessage(fragment.getString(R.string.storage_permission_request_summary)).setNeutralButton(fragment.getString(R.string.ok), new StoragePermissionRequestListener(fragment)).setCancelable(false).create().show();
       }

    }
}
