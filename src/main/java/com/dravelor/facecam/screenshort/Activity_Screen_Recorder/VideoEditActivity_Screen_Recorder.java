/*
 * Lets the user trim one recorded video, whose path arrives as the "video_url" extra, using the
 * K4LVideoTrimmer view in the layout. onCreate checks that the file exists, reads its duration to
 * set the trimmer's limit, and sends the trimmer's output to the source file's folder. The trimmer
 * then calls back getResult with the saved file, or cancelAction. getResult shows a blocking
 * progress dialog and asks the media scanner to index the new file, and scanMediaFile's completion
 * callback dismisses that dialog and closes the screen. The fromService flag, read from the
 * "from_service" extra, decides whether back and up close the screen directly.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.dravelor.facecam.screenshort.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.util.Objects;

/**
 * Hosts the video trimmer for one file and receives its callbacks through the getResult and
 * cancelAction overrides.
 */
public class VideoEditActivity_Screen_Recorder extends AppCompatActivity implements OnTrimVideoListener {
    public ProgressDialog progressDialog;
    public ImageView backArrow;
    public boolean fromService = false;
    public String videoUrl = "";
    public boolean trimSucceeded = false;


    /**
     * Called by the trimmer with the saved file; the work is posted to the UI thread because the
     * dialog and toasts must be built there. The dialog is created before the scan starts because
     * the scan-completed callback dismisses it through the progressDialog field.
     */
    @Override
    public void getResult(final Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = new ProgressDialog(VideoEditActivity_Screen_Recorder.this);
                    progressDialog.setMessage("Please wait while the video is being saved");
                    progressDialog.setTitle("Please wait");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Starts the media scan; the screen closes later in the scan callback, so the
                    // dialog stays up until the new file is indexed.
                    scanMediaFile(uri.getPath());

                    if (trimSucceeded) {
                        Toast.makeText(VideoEditActivity_Screen_Recorder.this, "Video Trim Successfully...", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
                    }
                } catch (Exception e) {
                    // On any failure the uncancellable dialog is cancelled here so it doesn't stay
                    // on screen, and the screen stays open.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Trimmer's cancel callback: the screen closes with the same slide-away animation whether or
     * not it was opened from the service.
     */
    @Override
    public void cancelAction() {
        if (fromService) {
            super.finish();
            overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
        } else {
            super.finish();
            overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
        }
    }


    @Override
    public void onBackPressed() {
        // When opened from the service, the screen finishes directly with the custom exit
        // animation instead of using the default back handling.
        if (this.fromService) {
            super.finish();
            overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_edit_screen_recorder);

        backArrow=findViewById(R.id.video_edit_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // videoUrl keeps its empty default when the extra is missing.
        if(getIntent().getStringExtra("video_url")!=null) {
            videoUrl = getIntent().getStringExtra("video_url");
        }

        if (videoUrl != null) {
            final Uri parse = Uri.parse(videoUrl);
            if (parse != null) {
                fromService = getIntent().getBooleanExtra("from_service", false);
                try {
                    // Clears the notification with id 5002 and no tag; any error is only printed,
                    // so the editor still opens.
                    new NotificationManagerCompat(this).mNotificationManager.cancel(null, 5002);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing file ends the screen before the trimmer is set up; a URI with no path
                // makes requireNonNull throw here.
                if (!new File(Objects.requireNonNull(parse.getPath())).exists()) {
                    Toast.makeText(VideoEditActivity_Screen_Recorder.this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
                    super.finish();
                    overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
                    return;
                }
                K4LVideoTrimmer videoTrimmer = findViewById(R.id.videoTimeLine);

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // A failure here is ignored. The duration read below then also fails, and
                    // maxDuration stays at 1000.
                    mediaMetadataRetriever.setDataSource(VideoEditActivity_Screen_Recorder.this, parse);
                } catch (Exception e2) {
                }
                // Maximum trim length: one second plus the video duration (metadata key 9) in seconds
                int maxDuration = 1000;
                try {
                    // Example: a duration of "65000" ms adds 65, giving 1065. A null or
                    // non-numeric value throws and is swallowed, which leaves 1000.
                    maxDuration += ((int) Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) / 1000;
                } catch (Exception e3) {
                }
                try {
                    // Released in its own try so that a failure here doesn't stop the trimmer
                    // setup below.
                    mediaMetadataRetriever.release();
                } catch (Exception e4) {
                }

                File file = new File(parse.getPath());
                // The listener is registered before the video is loaded so the trimmer's callbacks
                // reach getResult and cancelAction.
                videoTrimmer.setOnTrimVideoListener(this);
                videoTrimmer.setVideoURI(parse);
                videoTrimmer.setMaxDuration(maxDuration);
                // The destination is the source's parent folder with a trailing slash, so the
                // trimmed file is written next to the original.
                videoTrimmer.setDestinationPath(file.getParent() + "/");
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up button.
        if (menuItem.getItemId() == android.R.id.home) {
            // From the service the screen closes directly; otherwise it goes through
            // onBackPressed, which then uses the default back handling.
            if (fromService) {
                super.finish();
                overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
            } else {
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public final void scanMediaFile(final String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String str, Uri uri) {
                // Runs once the new file is indexed: it dismisses the dialog shown in getResult,
                // which must already be assigned, and closes the screen.
                progressDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
            }
        });
        // This toast appears as soon as the scan is requested, not when it completes.
        Toast.makeText(this, "Video Trim Successfully...", Toast.LENGTH_LONG).show();
    }

}
