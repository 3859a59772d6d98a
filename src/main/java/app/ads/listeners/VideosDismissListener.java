/*
 * Dialog button handler that dismisses the dialog, finishes the video list activity, and then
 * clears that activity's awaitingSettingsReturn flag, so the flag is reset after finish is called.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.AllVideosActivity_Screen_Recorder;

public class VideosDismissListener implements DialogInterface.OnClickListener {
    public final AllVideosActivity_Screen_Recorder activity;

    public VideosDismissListener(AllVideosActivity_Screen_Recorder activity){
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.awaitingSettingsReturn = false;
    }
}
