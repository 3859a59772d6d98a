// Stand-in for Google Play services Tasks' failure listener (obfuscated a.e.b.b.m.d_2).
package a.e.b.b.m;

public interface d_2 {
    void a(Exception exception);
}
