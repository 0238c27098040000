/*
 * Plain mutable holder. The constructor takes height first, then file name, then width.
 */
package imaging;

/** Target size (and so aspect) of one crop, and the file it is saved as. */
public class CropInfo {
    public int width;
    public int height;
    public String fileName;

    public CropInfo(int height, String fileName, int width) {
        this.height = height;
        this.fileName = fileName;
        this.width = width;
    }
}
