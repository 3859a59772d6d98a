// Stand-in for androidx's back stack record (not served by any registry here). The fields are set
// by the caller before commit() commits them through a platform FragmentTransaction.
package androidx.fragment.app;

import android.app.FragmentManager;

public class BackStackRecord extends FragmentTransaction {
    public int mTransition;
    public boolean mAddToBackStack;
    public boolean mAllowAddToBackStack = true;
    /** Back stack entry name. */
    public String mName;

    public final android.app.FragmentTransaction transaction;

    public BackStackRecord(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    /** Op 2 replaces what the container holds; any other op adds. */
    public void doAddOp(int containerId, Fragment fragment, String tag, int op) {
        // Here any op but 2 adds; androidx records the op it is given.
        if (op == 2) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    @Override
    public int commit() {
        transaction.setTransition(mTransition);
        if (mAddToBackStack) {
            transaction.addToBackStack(mName);
        }
        return transaction.commit();
    }
}
