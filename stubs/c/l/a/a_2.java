// Stand-in for androidx's back stack record (not served by any registry here). The fields are set
// by the caller before a() commits them through a platform FragmentTransaction.
package c.l.a;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class a_2 extends m {
    /** Transition. */
    public int g;
    /** Add to the back stack on commit. */
    public boolean i;
    /** Whether adding to the back stack is allowed. */
    public boolean j = true;
    /** Back stack entry name. */
    public String k;

    public final FragmentTransaction transaction;

    public a_2(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    /** Op 2 replaces what the container holds; any other op adds. */
    public void a(int containerId, Fragment fragment, String tag, int op) {
        if (op == 2) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    @Override
    public int a() {
        transaction.setTransition(g);
        if (i) {
            transaction.addToBackStack(k);
        }
        return transaction.commit();
    }
}
