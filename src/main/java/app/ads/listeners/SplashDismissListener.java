/*
 * Dialog button handler that dismisses the dialog, finishes the splash activity, and then clears
 * that activity's permissionRequested flag, so the flag is reset after finish is called.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SplashScreenActivity_Screen_Recorder;

public class SplashDismissListener implements DialogInterface.OnClickListener {
    public final SplashScreenActivity_Screen_Recorder activity;

    public SplashDismissListener(SplashScreenActivity_Screen_Recorder activity){
        this.activity =  activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.permissionRequested = false;
    }
}
