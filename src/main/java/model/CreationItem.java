/*
 * Plain mutable record of a saved video's path, title and length.
 */
package model;

/** One saved video; duration in milliseconds. */
public class CreationItem {
    public String path;
    public String title;
    public long duration;
}
