// Stand-in for androidx's ListPreference (not served by any registry here): the platform's list
// preference, which offers its entries in a dialog and saves the value picked.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference implements Preference {

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
