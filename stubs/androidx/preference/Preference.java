// Stand-in for androidx's Preference (not served by any registry here). The app's preferences are
// the platform's android.preference classes; this names what the app calls on them.
package androidx.preference;

/**
 * This is an interface here. androidx's Preference is a class.
 */
public interface Preference {

    void setSummary(CharSequence summary);
}
