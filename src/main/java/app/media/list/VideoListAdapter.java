package app.media.list;

import app.ui.listeners.MediaFile;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.AllVideosActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoEditActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoPlayActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.util.ArrayList;

/**
 * One row per recorded video: name, duration and size. A tap on the row plays the video, the
 * trim button opens it in the editor.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    /** The activity's own list, so sorting it there reorders the rows here. */
    public final ArrayList<MediaFile> videos;
    public final AllVideosActivity_Screen_Recorder activity;

    public VideoListAdapter(ArrayList<MediaFile> videos, AllVideosActivity_Screen_Recorder activity) {
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_screen_recorder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaFile video = videos.get(position);
        // path and filePath both come from the DATA column; filePath is only a fallback.
        final String path = video.path != null ? video.path : video.filePath;
        holder.name.setText(video.name);
        holder.duration.setText(formatDuration(video.duration));
        holder.size.setText(formatSize(video.size));
        // Listeners are set on every bind, so a recycled row acts on its current file.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoPlayActivity_Screen_Recorder.class);
                // Extra names must match what each activity reads. The player's key is
                // "videoposition" though it carries a path.
                intent.putExtra("videoposition", path);
                activity.startActivity(intent);
            }
        });
        holder.trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoEditActivity_Screen_Recorder.class);
                intent.putExtra("video_url", path);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Milliseconds as text to m:ss, e.g. "83000" is "1:23" and an hour is "60:00"; blank when
     * the media store has no number.
     */
    public static String formatDuration(String millis) {
        // Null and non-numeric text both land in the catch, because NullPointerException and
        // NumberFormatException are RuntimeExceptions.
        long seconds;
        try {
            // Leftover milliseconds are cut, so 1999 is "0:01".
            seconds = Long.parseLong(millis.trim()) / 1000;
        } catch (RuntimeException e) {
            return "";
        }
        // Locale.US keeps ASCII digits in any device language.
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Bytes as text to the short human form, e.g. "1536000" is "1.5 MB"; blank when not a number. */
    public String formatSize(String bytes) {
        try {
            // Same catch as formatDuration, so null text gives a blank.
            return Formatter.formatShortFileSize(activity, Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView duration;
        public final TextView size;
        public final Button trim;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.video_item_name);
            duration = itemView.findViewById(R.id.video_item_duration);
            size = itemView.findViewById(R.id.video_item_size);
            trim = itemView.findViewById(R.id.video_item_trim);
        }
    }
}
