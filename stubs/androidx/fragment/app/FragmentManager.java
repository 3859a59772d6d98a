// Stand-in for androidx's FragmentManager (not served by any registry here). The work is handed on
// to the platform's android.app.FragmentManager of the activity.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** A new transaction. */
    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(manager);
    }

    /** The app's fragments this manager holds. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }
}
