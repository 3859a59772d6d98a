/*
 * Dialog button handler built from the settings fragment that keeps no reference to it and does
 * nothing on click.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SettingActivity_Screen_Recorder;

public class SettingEmptyListener implements DialogInterface.OnClickListener {

    public SettingEmptyListener(SettingActivity_Screen_Recorder.SettingsFragment settingsFragment){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
