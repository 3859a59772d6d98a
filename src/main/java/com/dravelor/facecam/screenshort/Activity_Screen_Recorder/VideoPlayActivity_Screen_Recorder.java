/*
 * Plays one video whose path arrives as the "videoposition" extra, after making sure storage read
 * and write permissions are held on API 23 and later. onCreate either requests the missing
 * permissions or calls initPlayer directly. onRequestPermissionsResult calls initPlayer once both
 * are granted, and otherwise explains the need or points the user to settings. initPlayer wires up
 * the VideoView, which starts playing as soon as it is prepared, plus the share and delete
 * buttons. Delete goes through a confirmation dialog, removes the file and its MediaStore rows,
 * rescans and closes the screen.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.ads.listeners.SettingsDialogClickListener;
import app.ads.listeners.VideoPlayDismissListener;
import app.util.AppHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity_Screen_Recorder extends AppCompatActivity {
    public VideoView videoView;
    public String videoPath;
    public Bundle intentExtras;
    public ImageView backButton,deleteButton,shareButton;
    public MediaController mediaController;
    public AlertDialog alertDialog;
    public AlertDialog.Builder permissionDialogBuilder;

    /**
     * Holds an entry for each permission that checkPermission reported as missing with no
     * rationale to show; only its size is read.
     */
    public ArrayList<String> deniedMessages;
    /**
     * When true, onResume finishes the screen if write access is still denied, or sets up the
     * player again once both read and write are granted.
     */
    public boolean awaitingPermission = false;
    /**
     * Request code that routes the answer back to the storage case in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 124;
    /**
     * Permissions still to request; checkPermission fills it, and the retry dialog reuses it for a
     * second request.
     */
    public ArrayList<String> permissionsNeeded;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play_screen_recorder);

        this.permissionDialogBuilder = new AlertDialog.Builder(this);
        deniedMessages = new ArrayList<String>();
        permissionsNeeded = new ArrayList<String>();
        awaitingPermission = false;

        // From API 23 each missing permission is added to permissionsNeeded; the player starts at
        // once only if none are missing, otherwise it waits for onRequestPermissionsResult. Below
        // API 23 permissions are granted at install, so the player starts immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission(permissionsNeeded, "android.permission.READ_EXTERNAL_STORAGE")) {
                deniedMessages.add("Read Files.");
            }

            if (!checkPermission(permissionsNeeded, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                deniedMessages.add("Write Files.");
            }

            // The request is made whether or not a missing permission had no rationale to show.
            if (this.permissionsNeeded.size() > 0) {
                if (deniedMessages.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_CALLBACK_CONSTANT);
                    }

                } else {
                    requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_CALLBACK_CONSTANT);
                }
            } else {
                initPlayer();
            }
        } else {
            initPlayer();
        }

        ///////////////////Banner Ads////////////////////
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ////////////////////////////////////////////

        if (!MyApplication_Screen_Recorder.preferences.getBoolean("check", false)) {
            // Shown on each create until the "check" preference becomes true.
            AppHelper.showStorePrompt(this);
        }

    }

    public void initPlayer() {
        // Can run more than once (from onCreate, the permission result or onResume). Without
        // extras the VideoView stays unset, but the buttons are still wired.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {

            videoPath = intentExtras.getString("videoposition");

            videoView = findViewById(R.id.simpleVideoView);
            // Set media controller
            if (mediaController == null) {
                // The controller is made once and reused on later calls, so repeated setup doesn't
                // create another one.
                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
            }

            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(videoPath));

            videoView.requestFocus();
            // Playback starts as soon as the media is prepared, so the user doesn't have to press
            // play.
            videoView.setOnPreparedListener(new PreparedListener());
            videoView.setOnCompletionListener(new VideoCompletionListener());

        }

        backButton = findViewById(R.id.video_play_back_arrow);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareButton = findViewById(R.id.video_play_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPath != null) {
                    // Shares the file as a file URI with a video MIME type through the system
                    // chooser.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("video/*");
                    File file = new File(videoPath);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(intent, "Share Video !!!"));
                } else {
                    Toast.makeText(getApplicationContext(),"Video Does Not Found...",Toast.LENGTH_SHORT).show();
                }

            }
        });

        deleteButton = findViewById(R.id.video_play_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPath != null) {
                    confirmDelete(videoPath);
                } else {
                    Toast.makeText(getApplicationContext(),"Video Does Not Found...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen with the slide-away animation instead of the default
        // transition.
        super.finish();
        overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback once the media is prepared and starts it again whenever the video
            // size changes.
            mp.start();
            mp.setOnVideoSizeChangedListener(new VideoSizeChangedListener());
        }

        public class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mp.start();
            }

        }
    }

    public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        /**
         * Nothing happens when playback ends.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
        }

    }


    /**
     * Asks before deleting. Both buttons dismiss the dialog through the alertDialog field, which
     * is assigned before the dialog is shown so the handlers find it set.
     */
    public final void confirmDelete(final String file) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Video");
        builder.setMessage("Are You Sure Want To Delete Video?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteVideo(file);
                alertDialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });


        alertDialog = builder.create();
        alertDialog.show();
    }

    public final void deleteVideo(String s) {
        File file = new File(s);
        // If the file is absent or can't be deleted, nothing else is removed and only the failure
        // toast is shown.
        if (file.exists() && file.delete()) {
            // After the file is gone, its MediaStore rows are removed and the path is rescanned so
            // galleries drop the entry; the screen then closes because nothing is left to play.
            deleteFromMediaStore(getApplicationContext().getContentResolver(), file);

            Toast.makeText(getApplicationContext(),"Video Delete Successfully...",Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
            finish();
            return;
        }

        Toast.makeText(getApplicationContext(),"Video Does Not Delete...",Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes MediaStore rows whose _data column equals the file's canonical path, falling back to
     * the absolute path on IOException. If no row matched and the two paths differ, it tries again
     * with the absolute path; for example, a file reached through a symbolic link may be stored
     * under either form.
     */
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
            contentResolver.delete(contentUri, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    @Override
    public void onResume() {
        // Only on API 23 and later: missing write access finishes the screen; if read access is
        // also held, the player is set up again and resumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.awaitingPermission) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        initPlayer();
                        videoView.resume();
                    }
                }
            }
        }

        super.onResume();
    }

    public final boolean checkPermission(List<String> list, String str) {
        // Returns true when nothing needs to be asked. Otherwise the permission is added to the
        // list, and the result is whether a rationale should be shown: false on a first request or
        // after the user chose not to be asked again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        list.add(str);
        if (!shouldShowRequestPermissionRationale(str)) {
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT:
                // An interrupted request returns empty arrays: nothing was answered.
                if (grantResults.length == 0) {
                    break;
                }
                //check if all permissions are granted
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Both permissions start as granted, so one that wasn't requested because it was
                // already held still passes; each answered permission then overwrites its own
                // entry. Example: if only write was requested and denied, read stays granted and
                // write is denied, so the else branch runs.
                perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if ((perms.get("android.permission.READ_EXTERNAL_STORAGE")  == PackageManager.PERMISSION_GRANTED)
                        && (perms.get("android.permission.WRITE_EXTERNAL_STORAGE")  == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Permission is Granted.", Toast.LENGTH_SHORT).show();
                    initPlayer();
                } else {
                    // No rationale for the first answered permission means a new request won't
                    // show the system dialog, so the user is sent to the settings screen instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoPlayActivity_Screen_Recorder.this);
                        alertDialog.setMessage("Storage permission is require to video to mp3." + "Settings screen."
                                + "\n\nSelect Permissions -> Enable permission");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Settings", new SettingsDialogClickListener(VideoPlayActivity_Screen_Recorder.this));
                        alertDialog.setNegativeButton("Cancel", new VideoPlayDismissListener(VideoPlayActivity_Screen_Recorder.this));
                        alertDialog.show();
                    } else {

                        // Otherwise the user may retry: Yes requests the same list again and No
                        // closes the screen.
                        permissionDialogBuilder.setMessage("Storage Permission Is Require To Make Videos From Photos.")
                                .setCancelable(false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_CALLBACK_CONSTANT);
                                        }
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });

                        AlertDialog alert = permissionDialogBuilder.create();
                        alert.setTitle("Permission Required");
                        alert.show();


                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is only set up once storage permission is granted and extras are present
        if (videoView != null) {
            videoView.pause();
        }
    }
}
