/*
 * onCreate reads the path, checks both storage permissions and either decodes the image or
 * requests them with code 124. onRequestPermissionsResult then shows the image, asks again, or
 * offers the settings page, and onResume checks again after a trip to settings. Alongside, a
 * native ad is requested and its frame sized from the screen height. populateAdView fills a native
 * ad view with the same scale, and nativeAd is released in onDestroy.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.ads.listeners.PhotoAdListener;
import app.ads.listeners.PhotoAdLoadedListener;
import app.ads.listeners.PhotoDismissListener;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravelor.facecam.screenshort.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one screenshot, the file named by the IMAGE_PATH extra, under a native ad. The image is
 * shown only once storage access is settled, with the same permission flow as the lists.
 */
public class PhotoViewActivity_Screen_Recorder extends AppCompatActivity {

    public ImageView backArrow;
    public ImageView photoView;
    public String imagePath;
    /**
     * Reused builder for the ask-again dialog; each denial sets its message and buttons again
     * before a dialog is created.
     */
    public AlertDialog.Builder permissionDialog;
    /**
     * Permissions found missing in onCreate; the ask-again button requests exactly these once
     * more.
     */
    public ArrayList<String> missingPermissions;
    /**
     * Set by the Settings button of the permission dialog, so onResume checks again on return;
     * PhotoDismissListener clears it.
     */
    public boolean permissionRequested = false;

    /**
     * Display height in pixels, read once in onCreate and used to scale both ad heights.
     */
    public int screenHeight;
    /** Same 1280-pixel reference height as AllScreenshot: the media view is 250 * height / 1280. */
    public int mediaHeightUnit = 250;
    /**
     * Height of the native ad frame per 1280 screen pixels.
     */
    public int nativeAdHeightUnit = 400;

    /**
     * Destroyed in onDestroy when not null.
     */
    public UnifiedNativeAd nativeAd;

    @Override
    public void onBackPressed() {
        // Calls super.finish directly and swaps in the slide-out animation; the back arrow routes
        // here too.
        super.finish();
        overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view_screen_recorder);

        // Null when the extra is absent; showImage then reports the image as not found.
        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        backArrow = findViewById(R.id.photo_view_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        permissionDialog = new AlertDialog.Builder(this);
        missingPermissions = new ArrayList<>();
        permissionRequested = false;

        // Runtime permissions exist only from API 23; older devices show the image straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // Code 124 ties the answer to onRequestPermissionsResult below; the ad is requested
        // whatever the outcome.
        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 124);
        } else {
            showImage();
        }

        RelativeLayout adContainer = findViewById(R.id.nativeads);
        ViewGroup.LayoutParams containerParams = adContainer.getLayoutParams();
        // Integer math, e.g. on a 1920-pixel screen: 400 * 1920 = 768000, / 1280 = 600 pixels.
        containerParams.height = nativeAdHeightUnit * screenHeight / 1280;
        adContainer.setLayoutParams(containerParams);

        // The ad unit id comes from string resources; both listeners get this activity so they can
        // act on it.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new PhotoAdLoadedListener(this));
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new PhotoAdListener(this)).build();
        // Loading is asynchronous; results arrive through the listeners set above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Decodes the image scaled down to about the screen's size, so a full-resolution capture does
     * not have to fit in memory at once.
     */
    public void showImage() {
        // Looked up on each call, so every path that shows the image has the view set.
        photoView = findViewById(R.id.photo_view_image);
        Bitmap bitmap = null;
        // With no path the bitmap stays null and the toast below runs.
        if (imagePath != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels; on a
            // failed decode outWidth is -1, so the loop below stays at 1.
            BitmapFactory.decodeFile(imagePath, options);
            // Halves while both halves still cover the screen, e.g. a 2160x3840 image on a
            // 1080x1920 screen is read at 1 in 2.
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                    && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The decoder treats inSampleSize as a power of two, which is why the loop only
            // doubles it.
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        // A null path and a failed decode (missing, unreadable or not an image) both end here.
        if (bitmap == null) {
            Toast.makeText(this, "Image Not Found...", Toast.LENGTH_SHORT).show();
            return;
        }
        photoView.setImageBitmap(bitmap);
    }

    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
        // Same scale as the frame, e.g. 250 * 1920 / 1280 = 375 pixels on a 1920-high screen.
        mediaParams.height = mediaHeightUnit * screenHeight / 1280;
        mediaView.setLayoutParams(mediaParams);

        // Registering each asset view lets the SDK attribute clicks and impressions to it.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing call to action or advertiser keeps its space (INVISIBLE); a missing icon gives
        // its space up (GONE).
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Set after every asset view is filled, so the ad binds to the finished layout.
        adView.setNativeAd(nativeAd);

        mediaView.setClickable(false);

        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Other request codes go to the default handling.
        if (requestCode != 124) {
            super.onRequestPermissionsResult(requestCode, permissions, results);
            return;
        }
        // An interrupted request returns empty arrays: nothing was answered.
        if (results.length == 0) {
            return;
        }
        // As in the lists, a permission absent from the result arrays counts as granted.
        Map<String, Integer> perm = new HashMap<>();
        perm.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perm.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Walks both arrays in step, overwriting the defaults with the codes that came back.
        for (int i = 0; i < permissions.length; i++) {
            perm.put(permissions[i], results[i]);
        }
        // E.g. only WRITE requested and denied: READ keeps its default grant, WRITE maps to
        // denied, so this test fails.
        if (perm.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && perm.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission is Granted.", Toast.LENGTH_SHORT).show();
            showImage();
            return;
        }
        // No rationale after a denial means "don't ask again": only the settings screen can grant
        // it now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
            // Not cancelable, so the user has to choose Settings or Cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Storage Permission Is Require to Access Media File from Device." + "Settings screen.\n\nSelect Permissions -> Enable permission");
            builder.setCancelable(false);
            // OpenSettingsListener sets permissionRequested, so onResume checks again on return.
            builder.setPositiveButton(getString(R.string.settings), new OpenSettingsListener(this));
            builder.setNegativeButton("Cancel", new PhotoDismissListener(this));
            builder.show();
            return;
        }
        // Otherwise "Yes" asks again and "No" closes the viewer.
        permissionDialog.setMessage("Storage Permission Is Require to Access Media File from Device.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Asks again for the list from onCreate with the same code, so the answer comes
                // back to this method.
                ActivityCompat.requestPermissions(PhotoViewActivity_Screen_Recorder.this,
                        missingPermissions.toArray(new String[missingPermissions.size()]), 124);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        // Each denial creates and shows a new dialog from the reused builder.
        AlertDialog alert = permissionDialog.create();
        alert.setTitle("Permission Required");
        alert.show();
    }

    @Override
    public void onResume() {
        // Back from the settings screen: without write access the viewer closes, with both
        // permissions the image is shown.
        if (permissionRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first, so a later resume from another screen does not check again.
            permissionRequested = false;
            // Missing write access closes the viewer even with read granted; write without read
            // leaves the screen as it was.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showImage();
            }
        }
        super.onResume();
    }

    /**
     * The Settings button: opens this app's details screen and marks the return for onResume.
     */
    public static class OpenSettingsListener implements DialogInterface.OnClickListener {
        public final PhotoViewActivity_Screen_Recorder activity;

        public OpenSettingsListener(PhotoViewActivity_Screen_Recorder activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            // Set after the launch; startActivity returns before the settings page appears, so
            // onResume still sees true on return.
            activity.permissionRequested = true;
        }
    }
}
