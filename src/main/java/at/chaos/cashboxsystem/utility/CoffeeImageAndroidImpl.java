/*
 * Adapts an Android Bitmap to escpos-coffee's CoffeeImage, so the library can read an image by
 * size and pixel. getSubimage wraps the result of Bitmap.createBitmap for the region in a new
 * adapter.
 */
package at.chaos.cashboxsystem.utility;

import android.graphics.Bitmap;

import com.github.anastaciocintra.escpos.image.CoffeeImage;

/**
 * escpos-coffee's image interface over an Android bitmap, since the library's own implementation
 * needs java.awt.
 */
public class CoffeeImageAndroidImpl implements CoffeeImage {

    private final Bitmap bitmap;

    public CoffeeImageAndroidImpl(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public CoffeeImage getSubimage(int x, int y, int w, int h) {
        // The region must lie inside the bitmap; Bitmap.createBitmap throws
        // IllegalArgumentException otherwise.
        return new CoffeeImageAndroidImpl(Bitmap.createBitmap(bitmap, x, y, w, h));
    }

    /**
     * The pixel as an ARGB int.
     */
    @Override
    public int getRGB(int x, int y) {
        return bitmap.getPixel(x, y);
    }
}
