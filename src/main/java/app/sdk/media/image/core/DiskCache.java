package app.sdk.media.image.core;

import java.io.InputStream;

/**
 * Image bytes on disk by key.
 */
public interface DiskCache {
    /**
     * The caller closes the returned stream; FileDiskCache returns null for a missing key.
     */
    InputStream get(String key);

    void put(String key, byte[] bytes);
}
