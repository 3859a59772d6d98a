// Stand-in for Google Drive's DriveResourceClient (obfuscated a.e.b.b.e.e_2); a.e.b.b.i.g.i implements it.
package a.e.b.b.e;

public interface e_2 {
    /** A task for new, empty contents to write a file's data into. */
    a.e.b.b.m.g_2<d_2> c();
}
