package zN.zN.zN.gov.z.imageloader;

import android.content.Context;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import ads.sdk.base.core.impl.server.http.HttpSender;
import ads.sdk.base.core.impl.server.http.UrlHttpClient;
import app.sdk.media.image.core.DiskCache;
import app.sdk.media.image.core.FileDiskCache;
import app.sdk.media.image.core.LoaderConfig;
import app.sdk.media.image.core.LruMemoryCache;
import app.sdk.media.image.core.MemoryCache;
import app.sdk.media.image.core.StorageConfig;
import mimo.ads.core.internal.common.util.ThreadPools;

/**
 * What a loader's requests run with: the context, the executor, the network client and the
 * caches, each from the config or a default. A disk cache's namespace is its directory's path.
 */
public class LoaderEngine {
    private final Context context;
    private final ExecutorService executor;
    private final HttpSender networkClient;
    private final MemoryCache memoryCache;
    private final DiskCache defaultDiskCache;
    private final Map<String, DiskCache> diskCaches = new ConcurrentHashMap<>();

    public LoaderEngine(Context context, LoaderConfig config) {
        this.context = context;
        // Each part falls back on its own; the default executor is the shared SDK pool.
        executor = config.getExecutorService() != null ? config.getExecutorService() : ThreadPools.executor;
        networkClient = config.getNetworkClient() != null ? config.getNetworkClient() : new UrlHttpClient();
        // 8 << 20 is 8,388,608.
        memoryCache = config.getMemoryCache() != null ? config.getMemoryCache() : new LruMemoryCache(8 << 20);
        File dir = new File(context.getCacheDir(), "image");
        defaultDiskCache = config.getDiskCache() != null ? config.getDiskCache() : new FileDiskCache(dir);
        // Registered under the default directory's path even when the config gives its own cache,
        // so asking for that path returns the configured one.
        diskCaches.put(dir.getPath(), defaultDiskCache);
    }

    public Context getContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public HttpSender getNetworkClient() {
        return networkClient;
    }

    public Collection<MemoryCache> getMemoryCaches() {
        // A new one-element list on each call, which cannot be changed.
        return Collections.singletonList(memoryCache);
    }

    public Collection<DiskCache> getDiskCaches() {
        // A live view of the map, so caches made later show up in it.
        return diskCaches.values();
    }

    /**
     * The disk cache whose directory path is nameSpace, made on first use.
     */
    public DiskCache getDiskCache(String nameSpace) {
        // computeIfAbsent on a ConcurrentHashMap makes at most one cache per path under concurrent
        // calls; paths compare as strings, so "a/b" and "a/b/" get two.
        return diskCaches.computeIfAbsent(nameSpace, path -> new FileDiskCache(new File(path)));
    }

    /**
     * The disk cache in the storage's directory, or the default one.
     */
    public DiskCache getDiskCache(StorageConfig storage) {
        File dir = storage.getDirectory();
        // A null directory means the default cache.
        return dir == null ? defaultDiskCache : getDiskCache(dir.getPath());
    }
}
