package app.sdk.media.image.core;

import android.util.LruCache;

/**
 * The default memory cache: the least recently used bytes go once the total passes maxBytes.
 */
public class LruMemoryCache extends LruCache<String, byte[]> implements MemoryCache {
    public LruMemoryCache(int maxBytes) {
        super(maxBytes);
    }

    /**
     * Sizes entries by byte length, so maxBytes caps the total bytes, not the entry count.
     */
    @Override
    protected int sizeOf(String key, byte[] value) {
        return value.length;
    }
}
