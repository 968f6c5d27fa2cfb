package app.sdk.media.image.core;

import java.io.File;

/**
 * Where a request's disk cache lives.
 */
public interface StorageConfig {
    /**
     * The cache directory, or null for the loader's default one.
     */
    File getDirectory();
}
