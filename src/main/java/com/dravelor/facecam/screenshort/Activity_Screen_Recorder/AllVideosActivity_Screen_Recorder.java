/*
 * Lists the videos the media store holds under the app's video folder, newest first, in a
 * pull-to-refresh list that switches to an empty-state layout when nothing is found. Storage
 * permissions are checked in onCreate. initViews runs straight away only when both are held or the
 * device is below API 23. Otherwise it runs from the code-124 request result or from onResume.
 * initViews finds the views, makes a fresh list and calls loadVideos, which queries, sorts and
 * binds a new VideoListAdapter. A swipe refresh repeats the whole initViews path.
 */
package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import app.ui.listeners.MediaFile;
import app.recorder.core.media.dialog.SettingsClickListener;
import app.ads.listeners.VideosDismissListener;
import app.media.list.VideoListAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AllVideosActivity_Screen_Recorder  extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public LinearLayout emptyLayout;
    public ImageView backArrow;
    /**
     * When true on API 23 and above, onResume checks the storage permissions again and then
     * finishes, waits or builds the list.
     */
    public boolean awaitingSettingsReturn = false;
    public VideoListAdapter adapter;
    /**
     * Replaced by a new empty list on every initViews call, so each refresh starts from nothing
     * before loadVideos fills it.
     */
    public ArrayList<MediaFile> videoList;
    public RecyclerView recyclerView;
    public AlertDialog.Builder permissionDialog;
    /**
     * Collects the storage permissions checkPermission finds missing; every request with code 124
     * asks for exactly this list.
     */
    public ArrayList<String> pendingPermissions;
    public ArrayList<String> permissionMessages;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Adds str to list when the permission is not held. In that case it returns false only when
     * the system also says no rationale should be shown, as on a first request or after the user
     * chose not to be asked again. Below API 23, or when the permission is already granted, it
     * returns true and leaves list untouched.
     */
    public final boolean checkPermission(List<String> list, String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                list.add(str);
                if (!shouldShowRequestPermissionRationale(str)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        this.refreshLayout.setRefreshing(false);
        refreshContent();
    }

    /**
     * Matches video entries whose DATA path contains videoFolder anywhere, because LIKE gets % on
     * both sides. Each row becomes a MediaFile appended to videoList, which initViews must have
     * created first.
     */
    public void loadVideos() {
        String[] projection = {"_data", "bucket_display_name", "_id", "_display_name", "duration", "_size", "_data",
                "date_modified"};
        String selection = MediaStore.Video.Media.DATA + " like?";
        String pattern = "%" + MyApplication_Screen_Recorder.videoFolder + "%";
        String[] selectionArgs = {pattern};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "datetaken DESC");
        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
        int durationColumn = cursor.getColumnIndexOrThrow("duration");
        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
        // Reads the same DATA column as pathColumn, so path and filePath hold the same absolute
        // path.
        int filePathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
        while (cursor.moveToNext()) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.path = cursor.getString(pathColumn);
            mediaFile.filePath = cursor.getString(filePathColumn);
            mediaFile.name = cursor.getString(nameColumn);
            mediaFile.duration = cursor.getString(durationColumn);
            mediaFile.size = cursor.getString(sizeColumn);
            // Every column, dates included, is read as a string, and sortByDate compares
            // dateModified in that form.
            mediaFile.dateModified = cursor.getString(dateModifiedColumn);
            this.videoList.add(mediaFile);
        }
        cursor.close();
        // The query orders by datetaken, but this re-sort makes the adapter order follow
        // date_modified instead.
        sortByDate(this.videoList);
        this.adapter = new VideoListAdapter(this.videoList, this);
        this.recyclerView.setAdapter(this.adapter);
        // An empty result hides the swipe layout, so pull to refresh is unreachable until the
        // activity is opened again.
        if (this.videoList.size() == 0) {
            this.refreshLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        // Finishes directly so the slide-out transition below replaces the default one; the back
        // arrow set up in initViews also routes here.
        super.finish();
        overridePendingTransition(R.anim.slide_lr_away, R.anim.alpha_animation_exit);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_videos_screen_recorder);
        // A single builder is created here and reused by the rationale dialog in
        // onRequestPermissionsResult.
        this.permissionDialog = new AlertDialog.Builder(this);
        this.permissionMessages = new ArrayList<>();
        this.pendingPermissions = new ArrayList<>();
        this.awaitingSettingsReturn = false;
        // With read granted and write missing, pendingPermissions holds only
        // WRITE_EXTERNAL_STORAGE, so only that one is requested and the list is not built until
        // the answer arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission(this.pendingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                this.permissionMessages.add("Read Files.");
            }
            if (!checkPermission(this.pendingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.permissionMessages.add("Write Files.");
            }
            if (this.pendingPermissions.size() > 0) {
                if (this.permissionMessages.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 124);
                    }
                } else {
                    requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 124);
                }
            } else {
                initViews();
            }
        } else {
            initViews();
        }
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to this activity's own code 124 are handled here.
        if (requestCode != 124) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An interrupted request returns empty arrays: nothing was answered, so nothing is built.
        if (grantResults.length == 0) {
            return;
        }
        // Both permissions start as granted. A permission the system left out of the result
        // arrays therefore counts as granted.
        HashMap<String, Integer> resultMap = new HashMap<>();
        resultMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        resultMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Answers overwrite the defaults by name. With only WRITE requested and denied, the map
        // ends as read granted and write denied.
        for (int index = 0; index < permissions.length; index++) {
            resultMap.put(permissions[index], grantResults[index]);
        }
        if (resultMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && resultMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission is Granted.", Toast.LENGTH_SHORT).show();
            initViews();
            return;
        }
        // The rationale check looks only at the first requested name. When a rationale applies, a
        // Yes/No dialog either asks again for the same pending list or closes the activity.
        // Otherwise, as after the user chose not to be asked again, the user is pointed to the app
        // settings screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permissions[0])) {
            this.permissionDialog.setMessage("Storage Permission Is Require to Access Media File from Device.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }
                    requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 124);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    AllVideosActivity_Screen_Recorder.this.finish();
                }
            });
            AlertDialog alert = this.permissionDialog.create();
            alert.setTitle("Permission Required");
            alert.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("Storage Permission Is Require to Access Media File from Device.Settings screen.\n\nSelect Permissions -> Enable permission");
        // Back and outside taps cannot dismiss this dialog, so the user must choose either
        // settings or cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.settings), new SettingsClickListener(this));
        builder.setNegativeButton("Cancel", new VideosDismissListener(this));
        builder.show();
    }

    @Override
    public void onResume() {
        // This check runs before super.onResume. If write is missing, the activity finishes. If
        // only read is missing, the screen is left as it is. If both are granted, the list is
        // rebuilt through initViews.
        if (this.awaitingSettingsReturn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            } else {
                initViews();
            }
        }
        super.onResume();
    }

    /**
     * Must run only once storage access is settled, because it ends in loadVideos. It looks up
     * every view and sets every listener again, so a repeated call replaces the previous list and
     * adapter rather than adding to them.
     */
    public void initViews() {
        this.backArrow = findViewById(R.id.all_video_back_arrow);
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.videoList = new ArrayList<>();
        this.recyclerView = findViewById(R.id.rAll_all_video);
        // Vertical orientation, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayout.VERTICAL, false));
        this.emptyLayout = findViewById(R.id.all_video_null_list_layout);
        this.refreshLayout = findViewById(R.id.sLayout_all_video);
        this.refreshLayout.setOnRefreshListener(this);
        loadVideos();
    }

    public void refreshContent() {
        initViews();
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Sorts in place, newest first, comparing dateModified strings character by character. For
     * equal-length values, "1650000000" comes before "1640000000". The sort is repeated once per
     * element, and every pass yields the same order; an empty list is never sorted.
     */
    public void sortByDate(ArrayList<MediaFile> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            Collections.sort(arrayList, new Comparator<MediaFile>() {
                // newest first
                @Override
                public int compare(MediaFile obj, MediaFile obj2) {
                    return obj2.dateModified.compareTo(obj.dateModified);
                }
            });
        }
    }
}
