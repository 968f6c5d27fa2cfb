package app.sdk.media.image.core;

import java.util.concurrent.ExecutorService;

import ads.sdk.base.core.impl.server.http.HttpSender;
import mimo.ads.core.internal.common.util.Logger;

/**
 * The loader's parts; the engine uses its own default for each one left null.
 */
public interface LoaderConfig {
    Logger getLogger();

    ExecutorService getExecutorService();

    CacheStrategy getCacheStrategy();

    HttpSender getNetworkClient();

    MemoryCache getMemoryCache();

    DiskCache getDiskCache();

    BitmapPool getBitmapPool();

    /**
     * Its directory may be null, which selects the loader's default cache directory.
     */
    StorageConfig getStorageConfig();
}
