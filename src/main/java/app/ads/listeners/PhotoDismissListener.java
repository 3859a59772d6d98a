/*
 * Dialog button handler that dismisses the dialog, finishes the photo view activity, and then
 * clears that activity's permissionRequested flag, so the flag is reset after finish is called.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.PhotoViewActivity_Screen_Recorder;

public class PhotoDismissListener implements DialogInterface.OnClickListener {
    public final PhotoViewActivity_Screen_Recorder activity;

    public PhotoDismissListener(PhotoViewActivity_Screen_Recorder activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.permissionRequested = false;
    }
}
