/*
 * Main screen of a screen recorder: a fullscreen activity that gets overlay and audio permissions,
 * keeps a floating control service running and asks the system for screen-capture consent. Each
 * consent or settings screen is started with its own request code, and onActivityResult routes the
 * result by that code. Code 1003 runs a countdown and then starts the recorder service, code 20
 * passes consent to the floating widget as a screenshot, and codes 0 and 7 drive an upload of
 * recordedFile to Drive. Shared state lives in preferences such as floating_controls, in the
 * static instance and in permissionCallback. onCreate must set preferences and projectionManager
 * before startFromIntent reads them.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.ads.listeners.MainAdListener;
import app.ads.listeners.MainAdLoadedListener;
import app.recorder.ui.common.listeners.OverlayPermissionCallback;
import app.recorder.ui.common.prefs.PreferenceHelper;
import app.util.AppHelper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.CreateFileActivityOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;
import com.google.android.gms.internal.drive.CreateFileActivityBuilder;
import com.google.android.gms.internal.drive.DriveClientImpl;
import com.google.android.gms.internal.drive.DriveContentsImpl;
import com.google.android.gms.internal.drive.DriveResourceClientImpl;
import com.google.android.gms.internal.drive.MetadataFields;
import com.google.android.gms.tasks.CompleteListenerEntry;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.FailureListenerEntry;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.TaskImpl;
import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.RecorderService_Screen_Recorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Implements OverlayPermissionCallback and registers itself as that callback in onCreate. Its own
 * onPermissionResult is empty, so results forwarded through permissionCallback have no effect
 * unless setPermissionCallback installs another callback.
 */
public class MainActivity_Screen_Recorder extends AppCompatActivity implements OverlayPermissionCallback {
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    public LinearLayout recordButton,settingsButton,allVideosButton,overlayButton,screenshotButton;
    public OverlayPermissionCallback permissionCallback;
    public PreferenceHelper preferenceHelper;
    /**
     * Static reference to the most recently created instance, assigned in onCreate. It is not
     * cleared in onDestroy.
     */
    public static MainActivity_Screen_Recorder instance;
    public SharedPreferences preferences;
    /**
     * Both Drive clients stay null until the request-0 result builds them from the saved sign-in
     * account, and uploadToDrive needs both.
     */
    public DriveClient driveClient;
    public DriveResourceClient driveResourceClient;
    /**
     * Must be set before the request-0 sign-in result arrives; if it is still null, that result
     * shows a no-videos toast instead of uploading.
     */
    public File recordedFile = null;

    /**
     * Replaces the receiver of forwarded permission and overlay results;
     * onRequestPermissionsResult skips forwarding only when this is null.
     */
    public void setPermissionCallback(OverlayPermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Filled from display metrics in onCreate, so populateNativeAdView gives correct sizes only
     * after onCreate has run.
     */
    public int screenHeight;
    public UnifiedNativeAd nativeAd;
    /**
     * Heights per 1280 pixels of screen height. On a 1920-pixel screen the media view gets
     * 350*1920/1280 = 525 and the ad container 500*1920/1280 = 750. Multiplying before dividing
     * keeps integer precision.
     */
    public int adMediaHeightRatio = 350;
    public int nativeLayoutHeightRatio = 500;
    /**
     * Confirmation dialog themed with MyPopupMenu. Yes finishes the activity and applies the
     * slide-away exit animation; No only dismisses.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyPopupMenu)).setTitle("Exit?")
                .setMessage("Are You Sure You Want To Exit?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity_Screen_Recorder.this.finish();
                // overridePendingTransition is called right after finish so that these animations
                // replace the default exit transition.
                MainActivity_Screen_Recorder.this.overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void onBackPressed() {
        // Back no longer finishes directly; the activity closes only through the dialog's positive
        // button.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_screen_recorder);
        instance = MainActivity_Screen_Recorder.this;
        preferenceHelper = new PreferenceHelper(this);
        preferences = PreferenceManager. getDefaultSharedPreferences(this);
        // Obtained before startFromIntent, which may create a screen-capture intent straight away
        // when launched from the shortcut.
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        startFromIntent();

        recordButton= findViewById(R.id.btnF1);
        overlayButton= findViewById(R.id.btnF2);

        allVideosButton= findViewById(R.id.btnF3);
        screenshotButton= findViewById(R.id.btnF4);

        settingsButton= findViewById(R.id.btnF5);
        recordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Consent is requested only while no projection is held and the recorder service
                // is not running. A running service gives a toast instead. A held projection
                // without a running service does nothing.
                if (mediaProjection == null && !isServiceRunning(RecorderService_Screen_Recorder.class)) {

                    MainActivity_Screen_Recorder.this.startActivityForResult(projectionManager.createScreenCaptureIntent(), 1003);
                } else if (isServiceRunning(RecorderService_Screen_Recorder.class)) {
                    Toast.makeText(MainActivity_Screen_Recorder.this, "Screen already recording", Toast.LENGTH_SHORT).show();
                }
            }
        });


        overlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below Android M the overlay permission is granted at install time, so capture
                // consent is requested at once with code 20.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    MainActivity_Screen_Recorder.this.startActivityForResult(projectionManager.createScreenCaptureIntent(), 20);
                } else if (Settings.canDrawOverlays(MainActivity_Screen_Recorder.this)) {

                    MainActivity_Screen_Recorder.this.startActivityForResult(projectionManager.createScreenCaptureIntent(), 20);
                } else {


                    // Sends the user to this package's overlay settings with code 1224; that
                    // result resumes the flow to capture consent. A failure to open settings is
                    // only printed.
                    try {
                        String packageName = MainActivity_Screen_Recorder.this.getPackageName();
                        MainActivity_Screen_Recorder.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + packageName)), 1224);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // These three buttons open the video list, screenshot list and settings screens as plain
        // activities, without a request code.
        allVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_Screen_Recorder.this,AllVideosActivity_Screen_Recorder.class));
            }
        });

        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_Screen_Recorder.this,AllScreenshotActivity_Screen_Recorder.class));
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_Screen_Recorder.this,SettingActivity_Screen_Recorder.class));
            }
        });

        setPermissionCallback(this);
        // On M and later a missing overlay permission opens settings with code 1002, and that
        // result starts the widget. Otherwise the widget starts only if floating_controls (default
        // true) is on and the service is not already running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName().toString())), 1002);
            } else if (!isServiceRunning(FloatingWidgetService_Screen_Recorder.class) && this.preferences.getBoolean("floating_controls", true)) {
                startFloatingWidget();
            }
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            requestAudioPermission();
        } else if (!isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
            startFloatingWidget();
        }

        /* Get Screen Height  */
        DisplayMetrics metrics = new DisplayMetrics();
        // heightPixels of the default display is the base for both ad height ratios.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        /* Set Native Ad Height*/
        RelativeLayout nativeads= findViewById(R.id.nativeads);
        ViewGroup.LayoutParams layoutParams=nativeads.getLayoutParams();
        // Container height scales with screen height; for example 2400 pixels gives 500*2400/1280
        // = 1200000/1280, truncated to 937.
        layoutParams.height=(nativeLayoutHeightRatio*screenHeight)/1280;
        nativeads.setLayoutParams(layoutParams);

        // Native ad request using the ad unit from resources. MainAdLoadedListener receives the
        // loaded unified ad and MainAdListener receives ad events. loadAd returns at once and
        // delivers asynchronously.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new MainAdLoadedListener(this));
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new MainAdListener(this)).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

        // The shared interstitial is shown only if it exists and has finished loading; otherwise
        // it is skipped silently.
        if (AppHelper.interstitialAd!=null){
            if (AppHelper.interstitialAd.isLoaded()){
                AppHelper.interstitialAd.show();

            }
        }

        ImageView more_native = findViewById(R.id.more_native);
        more_native.setOnClickListener(view -> {


            // commit writes the "check" flag synchronously before the store page is opened.
            MyApplication_Screen_Recorder.editor.putBoolean("check",true).commit();

            // Tries the market: scheme first and falls back to the web store URL when no installed
            // app handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.moviemaker.videomaker_slideshow")));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.moviemaker.videomaker_slideshow")));
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The floating widget is stopped whenever this activity is destroyed, including after the
        // exit dialog.
        stopFloatingWidget();
    }


    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1000 counts as granted when the result array is empty or the first entry is
        // granted. In that case the app folder is created under external storage, but only when
        // storage is mounted and the folder does not yet exist.
        if (requestCode == 1000 && (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            this.permissionCallback.onPermissionResult(1000, permissions, grantResults);
            File file = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + MyApplication_Screen_Recorder.folderName);
            if (Environment.getExternalStorageState().equals("mounted") && !file.isDirectory()) {
                file.mkdirs();
            }
        }
        // Every permission result, whatever its request code, is then passed to the callback if
        // one is set.
        OverlayPermissionCallback overlayPermissionCallback = this.permissionCallback;
        if (overlayPermissionCallback != null) {
            overlayPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets the MAIN_ACTIVITY_CASE flag the first time it runs. A launch through the app-shortcut
     * action asks for capture consent at once with code 1003, so recording begins without pressing
     * the button. Other launches start the widget if floating_controls is on. Request 3333 with an
     * OK result calls this again.
     */
    public final void startFromIntent() {
        if (!this.preferenceHelper.preferences.getBoolean("MAIN_ACTIVITY_CASE", false)) {
            this.preferenceHelper.preferences.edit().putBoolean("MAIN_ACTIVITY_CASE", true).apply();
        }
        if (getIntent().getAction() != null && getIntent().getAction().equals(getString(R.string.app_shortcut_action))) {

            startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 1003);
        } else if (this.preferences.getBoolean("floating_controls", true)) {
            startFloatingWidget();
        }
    }

    /**
     * Asks for RECORD_AUDIO with code 1001 only when it is not yet granted; the answer reaches
     * onRequestPermissionsResult and is only forwarded to the callback.
     */
    public void requestAudioPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1001);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Read inside the upload continuation, so it returns null unless the request-0 result has
     * built the client.
     */
    public DriveClient getDriveClient() {
        return driveClient;
    }

    /**
     * Starting an already running service delivers this intent to its onStartCommand again instead
     * of creating a second instance. The activity finishes here only when getIntent returns null.
     */
    public void startFloatingWidget() {
        Intent intent = new Intent(this, FloatingWidgetService_Screen_Recorder.class);
        intent.setAction("SERVICE_ACTION");
        startService(intent);
        if (getIntent() == null) {
            finish();
        }
    }

    /**
     * Checks the running services first, so stopService is called only for a running widget.
     */
    public void stopFloatingWidget() {
        if (isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
            stopService(new Intent(this, FloatingWidgetService_Screen_Recorder.class));
        }
    }

    /**
     * Routes results by request code: 0 Drive sign-in, 7 Drive file-creation screen, 20 screenshot
     * consent, 1100 passed to fragments, 1224 overlay settings from the button, 3333 relaunch,
     * 46546 projection for the widget, 1002 overlay settings at startup and 1003 recording
     * consent. Any other code falls through the nested checks and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The saved account is read and checked with Drive.checkAccount once for each client
        // before the clients are built. Both clients exist before uploadToDrive runs.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                GoogleSignInAccount account = Storage.getInstance(this).getSavedDefaultGoogleSignInAccount();
                Drive.checkAccount(account);
                driveClient = new DriveClientImpl(this, new Drive.Options(account));
                GoogleSignInAccount resourceAccount = Storage.getInstance(this).getSavedDefaultGoogleSignInAccount();
                Drive.checkAccount(resourceAccount);
                driveResourceClient = new DriveResourceClientImpl(this, new Drive.Options(resourceAccount));
                if (recordedFile != null) {
                    uploadToDrive();
                } else {
                    Toast.makeText(this, getString(R.string.no_videos_message), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode != 7) {
            if (requestCode != 20) {
                if (requestCode == 1100) {
                    // Results for 1100 are delivered by hand to every fragment attached to the
                    // support fragment manager.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (requestCode == 1224) {
                    // The flow continues to capture consent (code 20) only when overlays are now
                    // allowed; the callback is told the permission was granted (0). If permission
                    // was denied on M or later, nothing happens.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        this.permissionCallback.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{0});
                        startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 20);
                    } else if (Settings.canDrawOverlays(this)) {
                        this.permissionCallback.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{0});
                        startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 20);
                    }
                } else if (requestCode != 3333) {
                    if (requestCode != 46546) {

                        if (requestCode != 1002) {

                            if (requestCode == 1003) {

                                if (resultCode == RESULT_CANCELED) {
                                    // For a normal launch getIntent().getAction() can be null; the
                                    // resulting NullPointerException is caught here, so finish
                                    // only runs for shortcut launches.
                                    try {
                                        Toast.makeText(this, getString(R.string.screen_recording_permission_denied), Toast.LENGTH_SHORT).show();
                                        if (getIntent().getAction().equals(getString(R.string.app_shortcut_action))) {
                                            finish();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (resultCode == RESULT_OK) {
                                    // A one-element array lets the anonymous timer and runnable
                                    // replace and cancel the same toast. The duration comes from
                                    // the count_key preference, which must hold a decimal integer
                                    // string (default "4000" ms), or parseInt throws; ticks come
                                    // every 1000 ms.
                                    final Toast[] countdownToast = new Toast[1];
                                    new CountDownTimer(Integer.parseInt(this.preferences.getString(getString(R.string.count_key), "4000")), 1000) {
                                        public void onFinish() {
                                            if (countdownToast[0] != null) {
                                                countdownToast[0].cancel();
                                            }
                                            // When the countdown ends, the last number is replaced
                                            // by a "go" toast. 3000 ms later the recorder service
                                            // receives the consent intent and result code as
                                            // extras.
                                            countdownToast[0] = AppHelper.showToast(MainActivity_Screen_Recorder.this, MainActivity_Screen_Recorder.this.getResources().getString(R.string.go));
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    countdownToast[0].cancel();
                                                    Intent intent = new Intent(MainActivity_Screen_Recorder.this, RecorderService_Screen_Recorder.class);
                                                    intent.setAction("com.origin.hp.myscreenrecording.services.action.startrecording");
                                                    intent.putExtra("recorder_intent_data", data);
                                                    intent.putExtra("recorder_intent_result", resultCode);
                                                    MainActivity_Screen_Recorder.this.startService(intent);
                                                }
                                            }, 3000);
                                        }

                                        public void onTick(long millisUntilFinished) {
                                            // Each tick cancels the previous number before showing
                                            // the next, so toasts do not queue up. With 4000 ms
                                            // the ticks show about 4, 3, 2, 1, using seconds
                                            // truncated by integer division; a tick below 1000 ms
                                            // shows nothing.
                                            if (countdownToast[0] != null && millisUntilFinished / 1000 > 0) {
                                                countdownToast[0].cancel();
                                            }
                                            long secondsLeft = millisUntilFinished / 1000;
                                            if (secondsLeft > 0) {
                                                countdownToast[0] = AppHelper.showToast(MainActivity_Screen_Recorder.this, "" + secondsLeft);
                                            }
                                        }
                                    }.start();
                                }
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Startup overlay result on M and later. On grant the callback gets 0
                            // and the widget starts when stopped, or when running with
                            // floating_controls on. On denial the callback gets -1 and the widget
                            // still starts if it is not running. Below M this result is ignored.
                            if (Settings.canDrawOverlays(this)) {
                                this.permissionCallback.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{0});
                                if (!isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
                                    startFloatingWidget();
                                } else {
                                    boolean floatingControls = this.preferences.getBoolean("floating_controls", true);
                                    if (floatingControls) {
                                        startFloatingWidget();
                                    }
                                }
                            } else {
                                this.permissionCallback.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{-1});
                                if (!isServiceRunning(FloatingWidgetService_Screen_Recorder.class)) {
                                    startFloatingWidget();
                                }
                            }
                        }
                    } else {
                        // Request 46546 hands the projection result code and data to the widget
                        // service under SERVICE_ACTION.
                        Intent intent2 = new Intent(this, FloatingWidgetService_Screen_Recorder.class);
                        intent2.setAction("SERVICE_ACTION");
                        intent2.putExtra("PROJECT_RESULT", resultCode);
                        intent2.putExtra("PROJECTION_DATA", data);
                        startService(intent2);
                    }
                } else if (resultCode == RESULT_OK) {
                    // Request 3333: an OK result re-runs the launch logic; any other result shows
                    // a toast and closes the activity.
                    startFromIntent();
                } else {
                    Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // Request 20 waits 500 ms, then sends the consent result to the widget service as
                // SCREEN_SHOT_ACTION.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent2 = new Intent(MainActivity_Screen_Recorder.this, FloatingWidgetService_Screen_Recorder.class);
                        intent2.setAction("SCREEN_SHOT_ACTION");
                        intent2.putExtra("PROJECT_RESULT", resultCode);
                        intent2.putExtra("PROJECTION_DATA", data);
                        startService(intent2);
                    }
                }, 500);
            }
        } else if (resultCode != RESULT_OK) {

            // Request 7 is the Drive file-creation screen launched by uploadToDrive. On success,
            // the returned DriveId is read from the response_drive_id extra and shown in a toast.
            Toast.makeText(this, "FILE UPLOADING ERROR.", Toast.LENGTH_SHORT).show();
        } else {

            DriveId driveId = (DriveId) data.getParcelableExtra("response_drive_id");
            Toast.makeText(this, "Uploading Start." + driveId, Toast.LENGTH_SHORT).show();
        }
    }

    // Copies the recorded file into new Drive contents and opens the Drive file creation screen.
    public void uploadToDrive() {
        // Asynchronous; the continuation below runs only after the contents have been created and
        // reads them through getResult.
        Task createContentsTask = driveResourceClient.createContents();
        Task createFileTask = createContentsTask.continueWithTask(new Continuation() {
            @Override
            public Object then(Task task) throws IOException {
                DriveContents driveContents = (DriveContents) createContentsTask.getResult();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The whole recording is buffered in memory in 1 KB reads, so a 50 MB file needs
                // about 50 MB in the stream plus another copy from toByteArray. recordedFile must
                // be non-null; the request-0 handler checks this before calling.
                byte[] buffer = new byte[1024];
                FileInputStream fileInputStream = new FileInputStream(recordedFile);
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                DriveContentsImpl contentsImpl = (DriveContentsImpl) driveContents;
                // Drive contents may be written only once, only while open, and only in write-only
                // mode. Any other state throws inside the task and reaches the failure listener.
                if (contentsImpl.closed) {
                    throw new IllegalStateException("Contents have been closed, cannot access the output stream.");
                }
                Contents contents = contentsImpl.contents;
                if (contents.mode != ParcelFileDescriptor.MODE_WRITE_ONLY) {
                    throw new IllegalStateException("getOutputStream() can only be used with contents opened with MODE_WRITE_ONLY.");
                }
                if (contentsImpl.outputStreamTaken) {
                    throw new IllegalStateException("getOutputStream() can only be called once per Contents instance.");
                }
                // The flag is set before writing, so a second attempt on the same contents is
                // rejected by the check above.
                contentsImpl.outputStreamTaken = true;
                contents.getOutputStream().write(byteArrayOutputStream.toByteArray());
                DriveClient driveClient = getDriveClient();
                CreateFileActivityBuilder creationBuilder = new CreateFileActivityBuilder();
                // Contents tied to an existing file (driveId set) or already closed are rejected;
                // otherwise their request id is carried into the creation builder.
                if (driveContents != null) {
                    if (!(driveContents instanceof DriveContentsImpl)) {
                        throw new IllegalArgumentException("Only DriveContents obtained from the Drive API are accepted.");
                    }
                    DriveContentsImpl initialContents = (DriveContentsImpl) driveContents;
                    Contents initial = initialContents.contents;
                    if (initial.driveId != null) {
                        throw new IllegalArgumentException("Only DriveContents obtained through DriveApi.newDriveContents are accepted for file creation.");
                    }
                    if (initialContents.closed) {
                        throw new IllegalArgumentException("DriveContents are already closed.");
                    }
                    creationBuilder.setRequestId(initial.requestId);
                } else {
                    creationBuilder.setRequestId(1);
                    driveContents = null;
                }
                // The new file's title is the recording's file name and its MIME type is
                // video/mp4.
                MetadataBundle metadataBundle = MetadataBundle.create();
                String fileName = recordedFile.getName();
                Preconditions.checkNotNull(fileName, "Title cannot be null.");
                metadataBundle.put(MetadataFields.TITLE, fileName);
                Preconditions.checkNotNull("video/mp4");
                metadataBundle.put(MetadataFields.MIME_TYPE, "video/mp4");
                creationBuilder.setInitialMetadata(new MetadataChangeSet(metadataBundle));
                Preconditions.checkState(true, "Must call setInitialDriveContents.");
                // After writing, the contents' file descriptor is closed and the contents are
                // marked closed. An IOException on close is ignored.
                if (driveContents != null) {
                    DriveContentsImpl closingContents = (DriveContentsImpl) driveContents;
                    ParcelFileDescriptor descriptor = closingContents.contents.parcelFileDescriptor;
                    if (descriptor != null) {
                        try {
                            descriptor.close();
                        } catch (IOException e) {
                        }
                    }
                    closingContents.closed = true;
                }
                Preconditions.checkNotNull(creationBuilder.metadataChangeSet, "Must provide initial metadata via setInitialMetadata.");
                // A null request id becomes 0. The builder's metadata, request id, title and start
                // folder make up the options, and the task's result is an IntentSender for Drive's
                // create-file screen.
                Integer initialMode = creationBuilder.requestId;
                creationBuilder.requestId = initialMode != null ? initialMode.intValue() : 0;
                return driveClient.newCreateFileActivityIntentSender(new CreateFileActivityOptions(creationBuilder.metadataChangeSet.metadataBundle, Integer.valueOf(creationBuilder.requestId.intValue()), creationBuilder.activityTitle, creationBuilder.activityStartFolder, 0, null));
            }
        });
        // Runs on this activity. It launches the Drive screen with request code 7, whose result is
        // handled in onActivityResult. If sending fails, a toast is shown and the activity
        // finishes.
        createFileTask.addOnSuccessListener(this, new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                IntentSender intentSender = (IntentSender) result;
                try {
                    startIntentSenderForResult(intentSender, 7, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {


                    Toast.makeText(MainActivity_Screen_Recorder.this, "File <><<><><><<", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        OnCompleteListener onComplete = new OnCompleteListener<IntentSender>() {
            @Override
            public void onComplete(Task<IntentSender> task) {
            }
        };
        // The complete and failure listeners are added straight to the task's listener queue with
        // the main-thread executor and to this activity's scope. flushIfComplete follows each
        // addition in case the task has already finished.
        TaskImpl taskImpl = (TaskImpl) createFileTask;
        CompleteListenerEntry completeListener = new CompleteListenerEntry<>(TaskExecutors.MAIN_THREAD, onComplete);
        taskImpl.listenerQueue.add(completeListener);
        TaskImpl.ActivityScope.of(this).add(completeListener);
        taskImpl.flushIfComplete();

        OnFailureListener onFailure = new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {


                // The failure listener reports any failed upload task with this toast.
                Toast.makeText(MainActivity_Screen_Recorder.this, "FAILED TO UPLOAD.", Toast.LENGTH_SHORT).show();
            }
        };
        FailureListenerEntry failureListener = new FailureListenerEntry<>(TaskExecutors.MAIN_THREAD, onFailure);
        taskImpl.listenerQueue.add(failureListener);
        TaskImpl.ActivityScope.of(this).add(failureListener);
        taskImpl.flushIfComplete();
    }

    /**
     * Binds a loaded native ad into the given view. The media height is 350/1280 of screen height,
     * for example 700 pixels on a 2560-pixel screen. A missing call-to-action or advertiser
     * becomes INVISIBLE and keeps its space, while a missing icon becomes GONE.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams layoutParams=mediaView.getLayoutParams();
        layoutParams.height=(adMediaHeightRatio*screenHeight)/1280;
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // setNativeAd is called only after all asset views are registered and filled. The media
        // view is then made non-clickable.
        adView.setNativeAd(nativeAd);
        mediaView.setClickable(false);
        VideoController vc = nativeAd.getVideoController();

        // Video lifecycle callbacks are attached only when the ad has video; onVideoEnd only
        // defers to the default.
        if (vc.hasVideoContent()) {

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }


    }

    /**
     * Compares class names against the list of running services; Integer.MAX_VALUE asks for every
     * entry. Since Android O this list holds only the caller's own services, which covers the
     * classes checked here.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
