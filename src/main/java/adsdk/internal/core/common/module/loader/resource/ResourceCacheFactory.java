package adsdk.internal.core.common.module.loader.resource;

import android.app.Application;

import mimo.ads.core.internal.common.util.FileDirs;

import java.io.File;

/**
 * Holds the SDK's one ResourceManager.
 */
public final class ResourceCacheFactory {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the cache folder under the application's files.
     */
    public static void init(Application application) {
        // Without this call, the manager falls back to the same download folder through the app
        // context on first use.
        INSTANCE.cacheDir = new File(FileDirs.getDownloadDir(application));
    }
}
