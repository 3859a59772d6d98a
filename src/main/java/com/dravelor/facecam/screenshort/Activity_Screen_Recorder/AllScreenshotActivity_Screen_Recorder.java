/*
 * Shows the device's screenshots in a two-column grid, sorted by modification date, with
 * pull-to-refresh and an empty-state layout. The list is read from MediaStore images whose file
 * path contains the app's screenshot folder name. On Android M and later the storage permissions
 * are requested first, and the views are built only once both are granted. That can happen in
 * onCreate, in the permission callback or in onResume. A native ad is loaded alongside the list
 * and sized relative to a 1280-pixel reference screen height.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.ads.listeners.ScreenshotAdLoadedListener;
import app.ads.listeners.ScreenshotAdListener;
import app.ads.listeners.ScreenshotDismissListener;
import app.ads.listeners.SettingsClickListener;
import app.media.list.ScreenshotListAdapter;
import app.ui.listeners.MediaFile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllScreenshotActivity_Screen_Recorder extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public ArrayList<MediaFile> screenshots;
    public LinearLayout emptyLayout;
    public ImageView backArrow;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * loadScreenshots fills and returns this list, so after a reload screenshots and
     * loadedScreenshots are the same object.
     */
    public ArrayList<MediaFile> loadedScreenshots;
    /**
     * Builder reused for the rationale dialog shown when a request is denied but may be asked
     * again.
     */
    public AlertDialog.Builder permissionDialog;
    /**
     * Gets a label for each permission that addPermissionIfMissing reported false for; only its
     * size is read.
     */
    public ArrayList<String> permissionLabels;
    /**
     * When true, onResume rechecks the storage permissions and either finishes or builds the
     * views.
     */
    public boolean awaitingPermission = false;
    public ArrayList<String> missingPermissions;

    public int screenHeight;
    /**
     * Pixel heights for a 1280-pixel-high screen, scaled by the real height: on a 1920-pixel
     * screen the ad box is 400*1920/1280 = 600 and the media view 375.
     */
    public int mediaHeightUnit = 250;
    public int nativeAdHeightUnit = 400;

    public ScreenshotListAdapter screenshotAdapter;
    public UnifiedNativeAd nativeAd;

    @Override
    public void onBackPressed() {
        super.finish();
        overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_screenshot_screen_recorder);

        permissionDialog = new AlertDialog.Builder(this);
        permissionLabels = new ArrayList<>();

        missingPermissions = new ArrayList<>();
        awaitingPermission = false;

        // Before M, storage permissions are granted at install, so the views are built right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!addPermissionIfMissing(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionLabels.add("Read Files.");
            }
            if (!addPermissionIfMissing(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionLabels.add("Write Files.");
            }
            // Both branches request the same missing permissions with code 124; the views are then
            // built in onRequestPermissionsResult.
            if (missingPermissions.size() > 0) {
                if (permissionLabels.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
                    }
                } else {
                    requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
                }
            } else {
                initViews();
            }
        } else {
            initViews();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read after the permission branch; used only for sizing the ad views.
        screenHeight = metrics.heightPixels;

        RelativeLayout mediaAd = findViewById(R.id.nativeads);
        ViewGroup.LayoutParams mediaParams = mediaAd.getLayoutParams();
        // Multiplying before dividing keeps integer precision: 400*2400/1280 = 750 pixels.
        mediaParams.height = nativeAdHeightUnit * screenHeight / 1280;
        mediaAd.setLayoutParams(mediaParams);

        // The ad loads whether or not storage permission is granted; the loaded ad and failures go
        // to the two listeners attached below.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new ScreenshotAdLoadedListener(this));

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new ScreenshotAdListener(this)).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds a loaded native ad's headline, media, call-to-action, icon and advertiser to the ad
     * layout's views.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
        mediaParams.height = mediaHeightUnit * screenHeight / 1280;
        mediaView.setLayoutParams(mediaParams);


        // Asset views must be registered before setNativeAd so the ad SDK can track them.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing call-to-action or advertiser is made INVISIBLE, which keeps its space; a
        // missing icon is GONE and collapses.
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

        // Called after all assets are set so the SDK sees the finished view.
        adView.setNativeAd(nativeAd);

        mediaView.setClickable(false);

        // The video callback only defers to the default end handling.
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
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        refreshList();
    }

    /**
     * Queries and sorts the screenshots again and attaches a new adapter each time. When the
     * result is empty, the refresh layout is hidden and the empty layout is shown instead.
     */
    public void reloadScreenshots() {
        screenshots = loadScreenshots(AllScreenshotActivity_Screen_Recorder.this);
        sortByDate(screenshots);
        screenshotAdapter = new ScreenshotListAdapter(screenshots, AllScreenshotActivity_Screen_Recorder.this);
        recyclerView.setAdapter(screenshotAdapter);
        if (screenshots.size() == 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        screenshotAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // 124 is the code used by every storage request in this activity.
        if (requestCode == 124) {
            // An interrupted request returns empty arrays: nothing was answered.
            if (results.length == 0) {
                return;
            }
            // Both storage permissions default to PERMISSION_GRANTED, so one absent from the result
            // arrays counts as granted.
            Map<String, Integer> perm = new HashMap<>();
            perm.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perm.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // The permissions and results arrays line up index by index.
            for (int i = 0; i < permissions.length; i++) {
                perm.put(permissions[i], results[i]);
            }
            // Both keys are preset, so the unboxed get never returns null.
            if (perm.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perm.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(AllScreenshotActivity_Screen_Recorder.this, "Permission is Granted.", Toast.LENGTH_SHORT).show();
                initViews();
                return;
            }
            // Only the first permission is checked. No rationale after a denial means the user
            // chose not to be asked again, so the user is sent to the app settings instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Storage Permission Is Require to Access Media File from Device." + "Settings screen.\n\nSelect Permissions -> Enable permission");
                builder.setCancelable(false);
                builder.setPositiveButton(AllScreenshotActivity_Screen_Recorder.this.getString(R.string.settings), new SettingsClickListener(AllScreenshotActivity_Screen_Recorder.this));
                builder.setNegativeButton("Cancel", new ScreenshotDismissListener(this));
                builder.show();
                return;
            }
            // Otherwise the rationale dialog offers another request for the list built in
            // onCreate, or closes the activity.
            permissionDialog.setMessage("Storage Permission Is Require to Access Media File from Device.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 124);
                    }
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            AlertDialog alert = permissionDialog.create();
            alert.setTitle("Permission Required");
            alert.show();
            return;
        }
        // Results for other request codes take the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Override
    public void onResume() {
        // If WRITE is still denied the activity closes. If WRITE and READ are both granted the
        // views are built. WRITE granted with READ denied does nothing.
        if (awaitingPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initViews();
            }
        }
        super.onResume();
    }

    //initialize views
    public void initViews() {
        backArrow = findViewById(R.id.all_screenshot_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        screenshots = new ArrayList<MediaFile>();
        loadedScreenshots = new ArrayList<MediaFile>();
        recyclerView = findViewById(R.id.rAll_all_screenshot);
        recyclerView.setLayoutManager(new GridLayoutManager(AllScreenshotActivity_Screen_Recorder.this, 2));
        emptyLayout = findViewById(R.id.all_screenshot_null_list_layout);
        swipeRefresh = findViewById(R.id.sLayout_all_screenshot);
        swipeRefresh.setOnRefreshListener(this);
        reloadScreenshots();
    }

    //refresh list
    public void refreshList() {
        initViews();
        // Runs after initViews so the spinner is stopped once the new list is bound.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and no rationale should be shown, as on a first request or after "don't ask again".
     * Returns true before M or when granted.
     */
    public final boolean addPermissionIfMissing(
            List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    //getting screenshots from mobile
    public ArrayList<MediaFile> loadScreenshots(AllScreenshotActivity_Screen_Recorder context) {

        // Clearing the shared list also empties any list returned by an earlier call, since it is
        // the same object.
        loadedScreenshots.clear();

        // DATA appears twice, so column_index_data and column_path resolve to the same column and
        // absolutePath equals path.
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE
        };

        // LIKE with % on both sides matches the folder name anywhere in the path, including in a
        // parent folder or file name.
        String selectionString = MediaStore.Images.Media.DATA + " like?";
        String selectionArgs[] = {"%" + MyApplication_Screen_Recorder.screenshotFolder + "%"};

        // Rows arrive by DATE_TAKEN descending, but sortByDate reorders them by dateModified
        // afterwards.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selectionString, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is absent.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int column_path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int column_Lastmodified = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
        int column_size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

        while (cursor.moveToNext()) {

            String absoluteMediaPath = cursor.getString(column_index_data);
            String name = cursor.getString(column_index_folder_name);
            String path = cursor.getString(column_path);
            // The modification date is kept as text, and sortByDate compares it as text.
            String lastmodified = cursor.getString(column_Lastmodified);
            String size = cursor.getString(column_size);

            MediaFile screenshot = new MediaFile();
            screenshot.absolutePath = absoluteMediaPath;
            screenshot.path = path;
            screenshot.name = name;
            screenshot.size = size;
            screenshot.dateModified = lastmodified;
            loadedScreenshots.add(screenshot);
        }
        cursor.close();

        return loadedScreenshots;
    }

    //sorting screenshots according to their date modified
    public void sortByDate(ArrayList<MediaFile> lstFile) {

        for (int i = 0; i < lstFile.size(); i++) {
            Collections.sort(lstFile, new Comparator<MediaFile>() {
                public int compare(MediaFile s1, MediaFile s2) {
                    return s2.dateModified.compareTo(s1.dateModified);
                }
            });
        }
    }
}
