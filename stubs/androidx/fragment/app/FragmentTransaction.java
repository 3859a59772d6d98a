// Stand-in for androidx's FragmentTransaction (not served by any registry here): commit() commits it.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

    public abstract int commit();
}
