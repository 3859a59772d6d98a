/*
 * Wraps the app's default shared preferences, looked up once from the given context when
 * constructed.
 */
package app.recorder.ui.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
