/*
 * Plain data holder for one online template entry. Every field is kept as text, including size and
 * photoNumber, so readers must parse them themselves.
 */
package app.gallery;

/** One online template ("Applications" entry of the template list). */
public class VideoItem {
    public String showImage;
    public String filterZip;
    public String videoLink;
    public String photoNumber;
    public String size;
    public String song;
    public String artist;
    public String album;
    public String creditBy;
    public String uploadBy;
    public String description;
}
