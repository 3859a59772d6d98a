// Stand-in for androidx's AppCompatActivity (not served by any registry here): a platform Activity
// whose getSupportFragmentManager() hands out its fragment manager.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // This stub makes a new wrapper on every call; androidx hands back one manager.
        return new FragmentManager(getFragmentManager());
    }
}
