package shared.common.base.core.lib.util.bitmap;

import android.graphics.BitmapFactory;

/**
 * Decode options for the SDK's images.
 */
public final class BitmapOptions {
    /**
     * Fresh options, so one decode's settings never carry into the next.
     */
    public static BitmapFactory.Options create() {
        // Each call returns a new instance that the caller owns.
        return new BitmapFactory.Options();
    }
}
