// Stand-in for Google Play services Tasks' completion listener (obfuscated a.e.b.b.m.c_2).
package a.e.b.b.m;

public interface c_2<T> {
    void a(g_2<T> task);
}
