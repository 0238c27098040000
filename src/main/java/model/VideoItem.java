/*
 * Plain mutable record of a gallery image and its selection state.
 */
package model;

/** One gallery image. */
public class VideoItem {
    public String path;
    /** How many times it is in the selection. */
    public int selectCount;
    /** Its album (bucket) name. */
    public String folderName;
}
