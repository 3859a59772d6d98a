// Stand-in for the video trimmer library's listener interface (shrunk name f.a.a.i.c_2): the trimmer view
// tells its host here whether the trim finished or was cancelled. Written from the app's callers only.
package f.a.a.i;

import android.net.Uri;

public interface c_2 {
    /** The trimmed copy has been written; {@code result} is its file Uri. */
    void a(Uri result);

    /** The user cancelled trimming. */
    void a();
}
