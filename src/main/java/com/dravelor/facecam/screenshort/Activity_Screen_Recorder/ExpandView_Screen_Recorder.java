/*
 * Shows a transparent full-screen overlay menu of four icons that slide into place when it opens
 * and slide away before it finishes. The screenshot and record icons ask for screen-capture
 * consent. onActivityResult then hands the granted projection either to
 * FloatingWidgetService_Screen_Recorder for a screenshot or, after a countdown, to
 * RecorderService_Screen_Recorder for recording. The other two icons open the main screen or the
 * settings, then finish. setupMenu builds the menu only once overlay permission is held, either in
 * onCreate or after the overlay settings screen returns code 3333. A local "EXPAND_ACTION_CLOSE"
 * broadcast or a tap on the background plays the close animation. The static isVisible tracks
 * whether the menu is showing.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.recorder.ui.common.prefs.PreferenceHelper;
import app.guide.tooltip.TooltipBuilder;
import app.guide.tooltip.TooltipManager;
import app.util.AppHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravelor.facecam.screenshort.R;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.RecorderService_Screen_Recorder;

public class ExpandView_Screen_Recorder extends AppCompatActivity {
    /**
     * Shared across instances; set true in onCreate and cleared in finish, onStop and the
     * launch-app click.
     */
    public static boolean isVisible;
    /**
     * Duration in milliseconds of every open and close translation.
     */
    public int animDuration = 500;
    public String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code sent with requiredPermissions at the end of onCreate.
     */
    public int permissionRequestCode = 1;
    public SharedPreferences preferences;
    public MediaProjectionManager projectionManager;
    public PreferenceHelper prefs;
    public ConstraintLayout rootLayout;
    public ImageView recordIcon, launchAppIcon, screenshotIcon, settingsIcon;
    /**
     * Holds the first-run tooltip sequence built in setupMenu.
     */
    public TooltipManager menu;




    /**
     * Posts the close animation to a Handler, so it runs after onReceive returns; any other action
     * is ignored.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("EXPAND_ACTION_CLOSE")) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        clearAnimations();
                        animateClose(screenshotIcon, recordIcon, launchAppIcon, settingsIcon);
                    }
                });
            }
        }
    };

    /**
     * Moves each icon from its layout position to a pixel offset over animDuration: record 300
     * right, launch-app 300 left, screenshot 600 up, settings 600 down. Only the settings icon's
     * animation has a listener, and its end calls finish(). All four share one duration, so the
     * activity finishes as the whole close ends.
     */
    public void animateClose(ImageView screenshotIcon, ImageView recordIcon, ImageView launchAppIcon, ImageView settingsIcon) {
        AnimationSet set = new AnimationSet(true);
        Animation fromTransAnimation = createTranslation(0, 0, 300, 0, animDuration);
        Animation fromTransAnimation2 = createTranslation(0, 0, -300, 0, animDuration);
        Animation fromTransAnimation3 = createTranslation(0, 0, 0, -600, animDuration);
        Animation fromTransAnimation4 = createTranslation(0, 0, 0, 600, animDuration);

        launchAppIcon.setAnimation(fromTransAnimation2);
        recordIcon.setAnimation(fromTransAnimation);
        screenshotIcon.setAnimation(fromTransAnimation3);
        settingsIcon.setAnimation(fromTransAnimation4);

        set.addAnimation(fromTransAnimation);
        set.addAnimation(fromTransAnimation2);
        set.addAnimation(fromTransAnimation3);
        set.addAnimation(fromTransAnimation4);
        fromTransAnimation4.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        set.start();
    }

    /**
     * Mirrors animateClose: each icon starts at that same offset and travels back to its layout
     * position. There is no listener, because nothing follows the opening.
     */
    public void animateOpen(ImageView screenshotIcon, ImageView recordIcon, ImageView launchAppIcon, ImageView settingsIcon) {
        AnimationSet set = new AnimationSet(true);
        Animation fromTransAnimation = createTranslation(300, 0, 0, 0, animDuration);
        Animation fromTransAnimation2 = createTranslation(-300, 0, 0, 0, animDuration);
        Animation fromTransAnimation3 = createTranslation(0, -600, 0, 0, animDuration);
        Animation fromTransAnimation4 = createTranslation(0, 600, 0, 0, animDuration);

        launchAppIcon.setAnimation(fromTransAnimation2);
        recordIcon.setAnimation(fromTransAnimation);
        screenshotIcon.setAnimation(fromTransAnimation3);
        settingsIcon.setAnimation(fromTransAnimation4);

        set.addAnimation(fromTransAnimation);
        set.addAnimation(fromTransAnimation2);
        set.addAnimation(fromTransAnimation3);
        set.addAnimation(fromTransAnimation4);

        set.start();
    }

    /**
     * Clears isVisible after super.finish and passes 0, 0 so the activity leaves without a window
     * transition. Every finish path in this class, including the end of the close animation, comes
     * through here.
     */
    public void finish() {
        super.finish();
        isVisible = false;
        overridePendingTransition(0, 0);
    }

    /**
     * Called before animateClose to drop the open animation's filled-after state or any running
     * animation. The four icons must already have been assigned by setupMenu.
     */
    public void clearAnimations() {
        screenshotIcon.clearAnimation();
        recordIcon.clearAnimation();
        launchAppIcon.clearAnimation();
        settingsIcon.clearAnimation();
    }

    /**
     * Handles three request codes: 20 for screenshot consent, 3333 for the overlay settings screen
     * and 1003 for recording consent. Any other code only reaches super.
     */
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a screenshot the activity finishes first. The service is started 500 ms later with
        // the raw result code and projection Intent, whatever the user chose.
        if (requestCode == 20) {
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ExpandView_Screen_Recorder.this, FloatingWidgetService_Screen_Recorder.class);
                    intent.setAction("SCREEN_SHOT_ACTION");
                    intent.putExtra("PROJECT_RESULT", resultCode);
                    intent.putExtra("PROJECTION_DATA", data);
                    startService(intent);
                }
            }, 500);
        } else if (requestCode == 3333) {
            // 3333 is the overlay settings request from onCreate. That screen answers
            // RESULT_CANCELED whatever the user chose, so the grant itself is read.
            if (Settings.canDrawOverlays(this)) {
                setupMenu();
            } else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == 1003) {
            // A denial shows a toast but keeps the menu open, unless the activity was started
            // through the app shortcut action.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.screen_recording_permission_denied), Toast.LENGTH_SHORT).show();
                if (getIntent().getAction().equals(getString(R.string.app_shortcut_action))) {
                    finish();
                }
            } else if (resultCode == RESULT_OK) {
                // On consent the menu closes and the floating widget service is told to stop. A
                // countdown then runs before recording starts.
                finish();
                Intent intent2 = new Intent(this, FloatingWidgetService_Screen_Recorder.class);
                intent2.setAction("stop_service");
                startService(intent2);
                // A one-element array lets the anonymous timer and Runnable replace the current
                // toast, since captured locals must be effectively final.
                final Toast[] toastHolder = new Toast[1];
                // The countdown length is read from the count_key preference as a string of
                // milliseconds, defaulting to "4000", with ticks 1000 ms apart.
                // millisUntilFinished / 1000 gives whole seconds left, so a tick at 3500 shows
                // "3", and a tick under 1000 gives 0 and shows nothing.
                new CountDownTimer(Integer.parseInt(preferences.getString(getString(R.string.count_key), "4000")), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The previous number is cancelled only when a new one replaces it, so the
                        // last number stays up until onFinish.
                        if (toastHolder[0] != null) {
                            if (millisUntilFinished / 1000 > 0) {
                                toastHolder[0].cancel();
                            }
                        }
                        if (millisUntilFinished / 1000 > 0) {
                            toastHolder[0] = AppHelper.showToast(ExpandView_Screen_Recorder.this, "" + (millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (toastHolder[0] != null) {
                            toastHolder[0].cancel();
                        }
                        toastHolder[0] = AppHelper.showToast(ExpandView_Screen_Recorder.this, getResources().getString(R.string.go));
                        // The "go" toast stays up for 3000 ms. It is then cancelled, and the
                        // recorder service starts with the result code and data captured from
                        // onActivityResult.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                toastHolder[0].cancel();

                                Intent intent = new Intent(ExpandView_Screen_Recorder.this, RecorderService_Screen_Recorder.class);
                                intent.setAction("com.origin.hp.myscreenrecording.services.action.startrecording");
                                intent.putExtra("recorder_intent_data", data);
                                intent.putExtra("recorder_intent_result", resultCode);
                                startService(intent);
                            }
                        }, 3000);
                    }
                }.start();
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.expand_view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EXPAND_ACTION_CLOSE");
        // The receiver is registered here and unregistered in onDestroy, so a close broadcast
        // reaches this menu for its whole lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
        isVisible = true;
        overridePendingTransition(0, 0);
        // TYPE_APPLICATION_OVERLAY is used on API 26 and above, and TYPE_PHONE below that.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The overlay window setup and isVisible are done before anything else; the menu itself
        // waits on overlay permission.
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        prefs = new PreferenceHelper(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        menu = new TooltipManager();
        // Without overlay permission on API 23 and above, the overlay settings page for this
        // package opens under code 3333, and setupMenu is deferred to onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            StringBuilder builder = new StringBuilder("package:");
            builder.append(getPackageName());
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(builder.toString())), 3333);
        } else {
            setupMenu();
        }



        // The loop stops at the first storage permission not held, then the whole
        // requiredPermissions array is requested. Below API 23, allGranted stays true and nothing
        // is requested. This check runs even while the overlay settings page is being opened.
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requiredPermissions != null) {
            int index = 0;
            while (true) {
                if (index >= requiredPermissions.length) {
                    break;
                } else if (ContextCompat.checkSelfPermission(this, requiredPermissions[index]) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                } else {
                    index++;
                }
            }
        }
        if (!allGranted) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }
    }

    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    public void onStop() {
        super.onStop();
        // Cleared here as well as in finish, so isVisible is also false when the activity is only
        // stopped.
        isVisible = false;
    }

    /**
     * Must run after setContentView. It finds the root and the four icons, wires their clicks,
     * then plays the open animation.
     */
    public void setupMenu() {
        rootLayout = findViewById(R.id.expand_view);
        screenshotIcon = findViewById(R.id.img_screenshot);
        recordIcon = findViewById(R.id.img_recording);
        launchAppIcon = findViewById(R.id.img_launch_app);
        settingsIcon = findViewById(R.id.img_settings);
        setupClickListeners();
        animateOpen(screenshotIcon, recordIcon, launchAppIcon, settingsIcon);



        // the tooltips are shown only the first time the menu opens
        if (prefs.preferences.getBoolean("EXPAND_ACTIVITY_CASE", false) == false) {

            // Each tooltip gets its text and anchor only when its icon was found. All four are
            // added in screenshot, record, settings, launch order before show(0).
            TooltipBuilder tip1 = new TooltipBuilder(this);
            if (screenshotIcon != null) {
                tip1.text = "Tap for screenshot";
                tip1.attach(screenshotIcon);
            }


            TooltipBuilder tip4 = new TooltipBuilder(this);
            if (recordIcon != null) {
                tip4.text = "Tap for screen recording";
                tip4.attach(recordIcon);
            }

            TooltipBuilder tip5 = new TooltipBuilder(this);
            if (settingsIcon != null) {
                tip5.text = "Tap for settings";
                tip5.attach(settingsIcon);
            }

            TooltipBuilder tip6 = new TooltipBuilder(this);
            if (launchAppIcon != null) {
                tip6.text = "Tap to Launch App";
                tip6.attach(launchAppIcon);

            }


            menu.add(tip1);
            menu.add(tip4);
            menu.add(tip5);
            menu.add(tip6);

            menu.show(0);

            // Written only after show, so later openings skip the tooltips.
            prefs.preferences.edit().putBoolean("EXPAND_ACTIVITY_CASE", true).apply();
        }


    }

    public void setupClickListeners() {
        // A tap on the background outside the icons closes the menu with the same animation as the
        // close broadcast.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        clearAnimations();
                        animateClose(screenshotIcon, recordIcon, launchAppIcon, settingsIcon);
                    }
                });

            }
        });
        screenshotIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap asks for fresh screen-capture consent, and the answer comes back to
                // onActivityResult under code 20.
                startActivityForResult(projectionManager.createScreenCaptureIntent(), 20);
            }
        });
        recordIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A second recording is refused while RecorderService_Screen_Recorder is running;
                // otherwise consent is requested under code 1003.
                if (!AppHelper.isServiceRunning(RecorderService_Screen_Recorder.class, ExpandView_Screen_Recorder.this)) {
                    startActivityForResult(projectionManager.createScreenCaptureIntent(), 1003);
                } else if (AppHelper.isServiceRunning(RecorderService_Screen_Recorder.class, ExpandView_Screen_Recorder.this)) {
                    Toast.makeText(ExpandView_Screen_Recorder.this, "Screen already recording", Toast.LENGTH_SHORT).show();
                }

            }
        });
        launchAppIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isVisible is cleared before the main screen opens; finish() then clears it
                // again.
                isVisible = false;
                Intent intent = new Intent(ExpandView_Screen_Recorder.this, MainActivity_Screen_Recorder.class);
                intent.setAction("open_app");
                startActivity(intent);
                finish();
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExpandView_Screen_Recorder.this, SettingActivity_Screen_Recorder.class));
                finish();
            }
        });
    }

    public Animation createTranslation(float fromX, float fromY, float toX, float toY, int duration) {
        // ABSOLUTE values are pixel offsets from the view's own position. setFillAfter keeps the
        // icons at the end offset until they are cleared.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
        translateAnimation.setDuration(duration);
        // A tension of 1.0 makes each icon pull back slightly first, then pass its end point and
        // settle back onto it.
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

}
