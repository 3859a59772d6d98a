// Stand-in for the video trimmer library's K4LVideoTrimmer view, with the members the app calls
// (setOnTrimVideoListener, setVideoURI, setMaxDuration, setDestinationPath). Written from the app's callers,
// not from the library: a vertical LinearLayout holding a VideoView, two seek bars for the start and end
// second, a TextView showing the selection, and Save/Cancel buttons. Save cuts the video with mp4parser
// (com.googlecode.mp4parser:isoparser) on the calling thread.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class K4LVideoTrimmer extends LinearLayout {
    public final VideoView videoView;
    /** Start of the selection, in whole seconds. */
    public final SeekBar startBar;
    /** End of the selection, in whole seconds. */
    public final SeekBar endBar;
    public final TextView rangeText;
    public final Button saveButton;
    public final Button cancelButton;

    private OnTrimVideoListener listener;
    private String sourcePath;
    private String destinationPath;
    private int lengthSeconds;
    private int maxDuration = Integer.MAX_VALUE;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        rangeText = new TextView(context);
        addView(rangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        startBar = new SeekBar(context);
        addView(startBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        endBar = new SeekBar(context);
        addView(endBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        saveButton = new Button(context);
        saveButton.setText("Save");
        buttons.addView(saveButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        startBar.setMax(0);
        endBar.setMax(0);
        BarListener bars = new BarListener();
        startBar.setOnSeekBarChangeListener(bars);
        endBar.setOnSeekBarChangeListener(bars);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelAction();
                }
            }
        });
        showRange();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /** Shows the video and reads its length (whole seconds); the selection becomes [0, min(length, max)]. */
    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
        sourcePath = uri.getPath();
        lengthSeconds = 0;
        Movie movie = null;
        try {
            movie = MovieCreator.build(sourcePath);
            double longest = 0;
            for (Track track : movie.getTracks()) {
                longest = Math.max(longest, seconds(track, sampleTimes(track)[track.getSampleDurations().length]));
            }
            lengthSeconds = (int) Math.round(longest);
        } catch (IOException | RuntimeException e) {
            lengthSeconds = 0;
        } finally {
            close(movie);
        }
        startBar.setMax(lengthSeconds);
        endBar.setMax(lengthSeconds);
        startBar.setProgress(0);
        endBar.setProgress(cappedEnd(0, lengthSeconds));
        showRange();
    }

    /** Longest selection in seconds: the end is kept at most this far after the start. */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
        endBar.setProgress(cappedEnd(startBar.getProgress(), endBar.getProgress()));
        showRange();
    }

    /** Folder that receives the trimmed copy. */
    public void setDestinationPath(String dir) {
        destinationPath = dir.endsWith("/") ? dir : dir + "/";
    }

    private int cappedEnd(int start, int end) {
        long cap = Math.min((long) start + maxDuration, lengthSeconds);
        return (int) Math.min(end, cap);
    }

    private final class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // The end stays between the start and start + max (and the length): moving the start pushes it.
            int start = startBar.getProgress();
            int end = endBar.getProgress();
            int wanted = cappedEnd(start, Math.max(end, start));
            if (wanted != end) {
                endBar.setProgress(wanted);
            }
            if (bar == startBar) {
                videoView.seekTo(start * 1000);
            }
            showRange();
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    }

    private void showRange() {
        rangeText.setText("Start " + clock(startBar.getProgress()) + "  End " + clock(endBar.getProgress()));
    }

    private static String clock(int seconds) {
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void save() {
        File out;
        try {
            out = trim(sourcePath, destinationPath, startBar.getProgress(), endBar.getProgress());
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getContext(), "Video trim failed", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.getResult(Uri.fromFile(out));
        }
    }

    /**
     * Writes the part of {@code source} between the sync samples nearest {@code startSec} and {@code endSec}
     * (the end of the track also counts as a cut point) to dir + "trimmed_" + time + ".mp4". The source stays.
     */
    static File trim(String source, String dir, double startSec, double endSec) throws IOException {
        if (source == null) {
            throw new IOException("no video set");
        }
        if (dir == null) {
            dir = new File(source).getAbsoluteFile().getParent() + "/";
        }
        Movie movie = MovieCreator.build(source);
        File out = new File(dir + "trimmed_" + System.currentTimeMillis() + ".mp4");
        try {
            // A track with sync samples (the video) decides the cut times, so every track is cut alike.
            for (Track track : movie.getTracks()) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    long[] times = sampleTimes(track);
                    startSec = seconds(track, times[(int) nearestCut(track, times, startSec)]);
                    endSec = seconds(track, times[(int) nearestCut(track, times, endSec)]);
                    break;
                }
            }
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                long[] times = sampleTimes(track);
                long from = nearestCut(track, times, startSec);
                long to = nearestCut(track, times, endSec);
                if (from < to) {
                    result.addTrack(new CroppedTrack(track, from, to));
                }
            }
            if (result.getTracks().isEmpty()) {
                throw new IOException("nothing selected between " + startSec + " s and " + endSec + " s");
            }
            DefaultMp4Builder builder = new DefaultMp4Builder();
            // One chunk per track: mp4parser's default fragmenter gives a track shorter than its 2 s
            // fragment no chunk at all, which writes a file without sample offsets.
            builder.setFragmenter(track -> new long[] {1});
            Container container = builder.build(result);
            try (FileOutputStream fos = new FileOutputStream(out)) {
                container.writeContainer(fos.getChannel());
            } catch (IOException | RuntimeException e) {
                out.delete();
                throw e;
            }
            return out;
        } finally {
            close(movie);
        }
    }

    /** Start time of every sample in the track's timescale, plus the end of the track at index n. */
    private static long[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        long[] times = new long[durations.length + 1];
        for (int i = 0; i < durations.length; i++) {
            times[i + 1] = times[i] + durations[i];
        }
        return times;
    }

    private static double seconds(Track track, long time) {
        return (double) time / track.getTrackMetaData().getTimescale();
    }

    /** 0-based sample index of the cut point (a sync sample, or the track's end) nearest {@code sec}. */
    private static long nearestCut(Track track, long[] times, double sec) {
        int n = times.length - 1;
        long[] sync = track.getSyncSamples(); // 1-based; null means every sample is a sync sample
        long best = n;
        double bestGap = Math.abs(seconds(track, times[n]) - sec);
        int count = (sync == null || sync.length == 0) ? n : sync.length;
        for (int i = 0; i < count; i++) {
            long index = (sync == null || sync.length == 0) ? i : sync[i] - 1;
            double gap = Math.abs(seconds(track, times[(int) index]) - sec);
            if (gap < bestGap || (gap == bestGap && index < best)) {
                best = index;
                bestGap = gap;
            }
        }
        return best;
    }

    private static void close(Movie movie) {
        if (movie == null) {
            return;
        }
        for (Track track : movie.getTracks()) {
            try {
                track.close();
            } catch (IOException ignored) {
            }
        }
    }
}
