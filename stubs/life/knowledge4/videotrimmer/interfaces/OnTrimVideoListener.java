// Stand-in for the video trimmer library's listener interface: the trimmer view tells its host here
// whether the trim finished or was cancelled. Written from the app's callers only.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    /** The trimmed copy has been written; {@code uri} is its file Uri. */
    void getResult(Uri uri);

    /** The user cancelled trimming. */
    void cancelAction();
}
