/*
 * Plain holder of one media file's details, all kept as strings.
 */
package app.ui.listeners;

public class MediaFile {
    public String path;
    public String filePath;
    public String absolutePath;
    public String name;
    public String duration;
    public String size;
    public String dateModified;
}
