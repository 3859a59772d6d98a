// Stand-in for Google Play services Tasks' continuation (obfuscated a.e.b.b.m.a_2): turns a
// finished task into the next step's outcome.
package a.e.b.b.m;

public interface a_2<T, R> {
    R a(g_2<T> task) throws Exception;
}
