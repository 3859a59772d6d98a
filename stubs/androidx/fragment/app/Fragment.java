// Stand-in for androidx's Fragment (not served by any registry here): the platform's fragment does
// all the work the app asks of it.
package androidx.fragment.app;

/**
 * Extends the platform Fragment, which androidx's Fragment does not.
 */
public class Fragment extends android.app.Fragment {
}
