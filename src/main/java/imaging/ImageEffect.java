/*
 * Holds a bitmap, a radius and an on/off switch, and into() renders the result into an ImageView.
 * The blur copies the pixels into an int array and runs a separable box blur three times: a
 * horizontal pass into a buffer, then a vertical pass back. A new ARGB_8888 bitmap is built from
 * the result, and the source is left unchanged.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a bitmap into an ImageView. The blur is three box-blur passes in software (close to a
 * Gaussian blur of the same radius), done on the calling thread.
 */
public class ImageEffect {
    public Bitmap bitmap;
    /** Blur radius in pixels (1..25). */
    public float radius;
    /** When false the bitmap is shown unblurred. */
    public boolean enabled;

    /**
     * The context is not kept, and no state depends on it.
     */
    public ImageEffect(Context context) {
    }

    public void into(ImageView imageView) {
        // The radius is rounded and raised to at least 1: 0.3 becomes 1 and 7.6 becomes 8. Values
        // above 25 are not lowered.
        imageView.setImageBitmap(enabled ? blur(bitmap, Math.max(1, Math.round(radius))) : bitmap);
    }

    private static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Each call allocates two full-size int arrays, 8 bytes per pixel in all.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            // Rows into buffer, then columns back into pixels.
            boxBlur(pixels, buffer, height, width, width, 1, radius);
            boxBlur(buffer, pixels, width, 1, height, width, radius);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its radius neighbours along one direction (edges repeat the end
     * pixel): lines lines, lineStride apart, each of length pixels, step apart.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int lineStride, int length, int step, int radius) {
        // Per-channel running sums over a window of 2r+1 pixels keep each pass linear in the line
        // length, whatever the radius.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            // Seeds the window centred on pixel 0. Negative positions clamp to pixel 0, and
            // positions past the end clamp to the last pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + Math.min(Math.max(i, 0), length - 1) * step];
                sumA += p >>> 24;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates, so each pass can darken slightly. For example, a
                // channel sum of 254 over a window of 3 gives 84, not 84.67.
                dst[base + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8) | (sumB / window);
                // Slides the window one step: pixel i−r leaves and pixel i+r+1 enters, both
                // clamped to the line's ends.
                int out = src[base + Math.max(i - radius, 0) * step];
                int in = src[base + Math.min(i + radius + 1, length - 1) * step];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
