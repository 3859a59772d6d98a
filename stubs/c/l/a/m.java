// Stand-in for androidx's FragmentTransaction (not served by any registry here): a() commits it.
package c.l.a;

public abstract class m {

    public abstract int a();
}
