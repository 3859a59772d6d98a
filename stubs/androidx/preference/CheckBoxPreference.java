// Stand-in for androidx's CheckBoxPreference (not served by any registry here): the platform's
// checkbox preference, which saves its state in the screen's SharedPreferences.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference implements Preference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
