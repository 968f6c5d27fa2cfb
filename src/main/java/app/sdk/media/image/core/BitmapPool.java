package app.sdk.media.image.core;

/**
 * A pool of bitmaps to reuse.
 */
public interface BitmapPool {
}
