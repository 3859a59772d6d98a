// Stand-in for androidx's EditTextPreference (not served by any registry here): the platform's
// text preference, edited in a dialog.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextPreference extends android.preference.EditTextPreference implements Preference {

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
