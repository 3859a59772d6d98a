package app.media.list;

import app.ui.listeners.MediaFile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.AllScreenshotActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.PhotoViewActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.util.ArrayList;

/**
 * One grid cell per screenshot with a scaled-down thumbnail; a tap opens the viewer on the file.
 */
public class ScreenshotListAdapter extends RecyclerView.Adapter<ScreenshotListAdapter.ViewHolder> {
    /**
     * The list is used as given, not copied. Rows follow changes to it only after a notify call.
     */
    public final ArrayList<MediaFile> screenshots;
    public final AllScreenshotActivity_Screen_Recorder activity;

    public ScreenshotListAdapter(ArrayList<MediaFile> screenshots, AllScreenshotActivity_Screen_Recorder activity) {
        this.screenshots = screenshots;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_screenshot_screen_recorder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaFile screenshot = screenshots.get(position);
        // With both fields null, the cell gets no image and the viewer gets a null path.
        final String path = screenshot.path != null ? screenshot.path : screenshot.absolutePath;
        // Two columns, so a thumbnail about half the screen wide is enough.
        int cellWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
        holder.image.setImageBitmap(decodeThumbnail(path, cellWidth));
        // Set on every bind, so a recycled cell opens its current file.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PhotoViewActivity_Screen_Recorder.class);
                intent.putExtra("IMAGE_PATH", path);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return screenshots.size();
    }

    /**
     * Reads the image at the largest power-of-two reduction still at least width pixels wide, e.g.
     * a 1080-wide capture for a 540 cell is read at 1 in 2. Null when the file can't be decoded.
     */
    public static Bitmap decodeThumbnail(String path, int width) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. An unreadable file leaves outWidth at -1, so the loop stops at 1
        // and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A width of 0 or less keeps the full size. E.g. 4000 wide for a 540 cell: 2000 and 1000
        // still cover it, 500 does not, so 1 in 4.
        while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Holds the cell's image view so a bind does not look it up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.screenshot_item_image);
        }
    }
}
