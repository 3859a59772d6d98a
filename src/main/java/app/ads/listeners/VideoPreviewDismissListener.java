package app.ads.listeners;

import android.content.DialogInterface;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoPreviewActivity_Screen_Recorder;

public class VideoPreviewDismissListener implements DialogInterface.OnClickListener {
    public final VideoPreviewActivity_Screen_Recorder activity;

    public VideoPreviewDismissListener(VideoPreviewActivity_Screen_Recorder activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.permissionCheckPending = false;
    }
}
