/*
 * A StorageConfig that holds one directory, made only through the two factory methods; a null
 * directory sends the request to the loader's default.
 */
package app.sdk.media.image.core.imageloader.storage;

import java.io.File;

import app.sdk.media.image.core.StorageConfig;

/**
 * A disk cache directory of the caller's, or the loader's default one.
 */
public class DefaultStorageConfig implements StorageConfig {
    private final File directory;

    private DefaultStorageConfig(File directory) {
        this.directory = directory;
    }

    public static StorageConfig fromDirectory(File dir) {
        return new DefaultStorageConfig(dir);
    }

    /**
     * Passes null, which getDirectory then returns unchanged.
     */
    public static StorageConfig createDefault() {
        return new DefaultStorageConfig(null);
    }

    @Override
    public File getDirectory() {
        return directory;
    }
}
