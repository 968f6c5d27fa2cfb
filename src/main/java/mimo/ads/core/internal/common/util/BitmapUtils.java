package mimo.ads.core.internal.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap work for the ad views.
 */
public final class BitmapUtils {
    private static final int BLUR_SCALE = 8;

    /**
     * A blurred copy of the same size, for the background behind a template: the picture is
     * shrunk and filtered back up. Null stays null.
     */
    public static Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // max(1, ...) keeps tiny sources valid: 5x5 would scale to 0x0 and throw, while 800x600
        // shrinks to 100x75.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / BLUR_SCALE),
                Math.max(1, height / BLUR_SCALE), true);
        // Filtering back up to full size smears the lost detail into the blur.
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
