// Stand-in for androidx's PreferenceFragmentCompat (not served by any registry here). The work is
// handed on to the platform's android.preference.PreferenceFragment, hosted as a child fragment: it
// shows the screen's preferences as rows with title and summary, toggles checkboxes, offers list and
// text dialogs, and saves every change in the default SharedPreferences, which notifies its
// listeners.
package androidx.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public abstract class PreferenceFragmentCompat extends Fragment {
    /** The shown screen's preferences; null until this fragment's view exists. */
    public PreferenceManager mPreferenceManager;
    public int screenResId;

    /** The XML screen to show. */
    public void addPreferencesFromResource(int preferencesResId) {
        // This only records the id, so no preference can be found until the view exists. androidx
        // inflates the screen at once.
        screenResId = preferencesResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screen screen = new Screen();
        Bundle arguments = new Bundle();
        arguments.putInt("screen", screenResId);
        screen.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(view.getId(), screen).commitNow();
        mPreferenceManager = new PreferenceManager(screen);
    }

    public static class Screen extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt("screen"));
        }
    }
}
