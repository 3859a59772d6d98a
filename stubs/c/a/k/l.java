// Stand-in for androidx's AppCompatActivity (not served by any registry here): a platform Activity
// whose d() hands out its fragment manager.
package c.a.k;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class l extends Activity {

    public FragmentManager d() {
        return new FragmentManager(getFragmentManager());
    }
}
