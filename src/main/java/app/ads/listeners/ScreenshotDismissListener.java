/*
 * Dialog button handler that dismisses the dialog, finishes the screenshot list activity, and then
 * clears that activity's awaitingPermission flag, so the flag is reset after finish is called.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.AllScreenshotActivity_Screen_Recorder;

public class ScreenshotDismissListener implements DialogInterface.OnClickListener {
    public final AllScreenshotActivity_Screen_Recorder activity;

    public ScreenshotDismissListener(AllScreenshotActivity_Screen_Recorder activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.awaitingPermission = false;
    }
}
