/*
 * Turns load calls into request builders bound to one LoaderEngine, and reads cached bytes back
 * without starting a request. A loader is made by create, which calls init, or through get, which
 * keeps one shared instance built from the application context. Cache lookups take an explicit key
 * or, when that is empty, the md5 hex of the url. They therefore match only entries stored under
 * that same derived key.
 */
package zN.zN.zN.gov.z.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;

import app.sdk.media.image.core.DiskCache;
import app.sdk.media.image.core.ImageLoader;
import app.sdk.media.image.core.LoaderConfig;
import app.sdk.media.image.core.MemoryCache;
import app.sdk.media.image.core.RequestBuilder;

public class ImageLoaderImpl implements ImageLoader {

    /**
     * Volatile so a loader built on one thread is seen with its engine by others. While it is
     * null, both getCacheStream methods return null, and new builders carry a null engine, which
     * submitTasks reports as failure 1005.
     */
    public volatile LoaderEngine engine;

    private static ImageLoader instance;

    /**
     * The process's one loader, made on the first call with the default config.
     */
    public static synchronized ImageLoader get(Context context) {
        // Once the instance exists, the context passed to later calls is not used.
        if (instance == null) {
            instance = create(context.getApplicationContext(), null);
        }
        return instance;
    }

    public static ImageLoader create(Context context, LoaderConfig config) {
        ImageLoaderImpl loader = new ImageLoaderImpl();
        loader.init(context, config);
        return loader;
    }

    @Override
    public InputStream getCacheStream(String url, String key) {
        if (engine != null) {

            if (TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                key = HashUtils.md5(url);
            }

            InputStream inputs = null;
            // Memory caches are tried first, in the collection's order. The first non-null byte
            // array is wrapped in a stream, and the disk caches are then skipped.
            Collection<MemoryCache> caches = engine.getMemoryCaches();
            if (caches != null) {
                for (MemoryCache cache : caches) {
                    byte[] bytes = cache.get(key);
                    if (bytes != null) {
                        inputs = new ByteArrayInputStream(bytes);
                        break;
                    }
                }
            }

            if (inputs != null) {
                return inputs;
            }


            // Reached only on a memory miss. The first disk cache that returns a stream wins, and
            // null comes back if none holds the key.
            Collection<DiskCache> diskCaches = engine.getDiskCaches();
            if (diskCaches != null) {
                for (DiskCache diskCache : diskCaches) {
                    inputs = diskCache.get(key);
                    if (inputs != null) {
                        break;
                    }
                }
            }

            if (inputs != null) {
                return inputs;
            }
        }

        return null;
    }

    @Override
    public InputStream getCacheStream(String url, String key, String nameSpace) {
        if (engine != null) {

            if (TextUtils.isEmpty(nameSpace)) {
                return null;
            }

            if (TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                key = HashUtils.md5(url);
            }

            InputStream inputs = null;

            // Only the disk cache the engine returns for this namespace is checked; memory caches
            // are not consulted here.
            DiskCache diskCache = engine.getDiskCache(nameSpace);
            if (diskCache != null) {
                inputs = diskCache.get(key);
            }
            return inputs;
        }
        return null;
    }

    @Override
    public RequestBuilder load(String url) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder(engine);
        builder.setUrl(url);
        return builder;
    }

    /**
     * The drawable goes through the steps as an android.resource url.
     */
    @Override
    public RequestBuilder load(int drawableResId) {
        return load(engine == null ? null : "android.resource://" + engine.getContext().getPackageName() + "/" + drawableResId);
    }

    /**
     * The bitmap is shown as it is; its identity is the request key that tags the view.
     */
    @Override
    public RequestBuilder load(Bitmap bitmap) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder(engine);
        builder.bitmap = bitmap;
        // An identity hash of 12345 gives the key bitmap:12345, so each distinct Bitmap object
        // gets its own view tag and cache key.
        builder.setFallbackUrl("bitmap:" + System.identityHashCode(bitmap));
        return builder;
    }


    public final void init(Context context, LoaderConfig config) {
        // A second init only logs a warning and still replaces the engine. Builders made earlier
        // keep the engine they captured.
        if (engine != null) {
            Log.w("ImageLoader", "already init!");
        }
        if (config == null) {
            config = ImageConfig.createDefault(context);
        }

        engine = new LoaderEngine(context, config);
    }
}
