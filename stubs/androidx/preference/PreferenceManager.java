// Stand-in for androidx's PreferenceManager (not served by any registry here): finds the preferences
// of the platform screen that PreferenceFragmentCompat shows.
package androidx.preference;

import android.preference.PreferenceFragment;

public class PreferenceManager {
    public final PreferenceFragment screen;

    public PreferenceManager(PreferenceFragment screen) {
        this.screen = screen;
    }

    /** Finds a preference by its key. */
    public Preference findPreference(CharSequence key) {
        // Platform kinds not listed here, such as categories, throw ClassCastException. androidx
        // returns any preference.
        return (Preference) screen.findPreference(key);
    }
}
