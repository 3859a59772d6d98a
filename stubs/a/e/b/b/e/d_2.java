// Stand-in for Google Drive's DriveContents (obfuscated a.e.b.b.e.d_2); a.e.b.b.i.g.g_2 implements it.
package a.e.b.b.e;

public interface d_2 {
}
