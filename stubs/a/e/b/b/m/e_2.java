// Stand-in for Google Play services Tasks' success listener (obfuscated a.e.b.b.m.e_2).
package a.e.b.b.m;

public interface e_2<T> {
    void onSuccess(T result);
}
