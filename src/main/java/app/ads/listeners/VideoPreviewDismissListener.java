/*
 * Dialog button handler that dismisses the dialog, finishes the video play activity, and then
 * clears that activity's awaitingPermission flag, so the flag is reset after finish is called.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoPlayActivity_Screen_Recorder;

public class VideoPreviewDismissListener implements DialogInterface.OnClickListener {
    public final VideoPlayActivity_Screen_Recorder activity;

    public VideoPreviewDismissListener(VideoPlayActivity_Screen_Recorder activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.awaitingPermission = false;
    }
}
