package app.sdk.media.image.core;

/**
 * Image bytes in memory by key.
 */
public interface MemoryCache {
    /**
     * Null on a miss; InitialStep then tries the next memory cache, and disk after all of them.
     */
    byte[] get(String key);

    byte[] put(String key, byte[] bytes);
}
