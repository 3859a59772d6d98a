// Stand-in for Google Drive's metadata fields (obfuscated a.e.b.b.i.g.m0): the names MetadataBundle stores values under.
package a.e.b.b.i.g;

public final class m0 {
    public static final String G = "title";
    public static final String x = "mimeType";

    private m0() {
    }
}
