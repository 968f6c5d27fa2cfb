package app.sdk.media.image.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

import zN.zN.zN.gov.z.imageloader.ImageLoaderImpl;

/**
 * Entry to the image loader: load an image from a path, url, drawable or bitmap into a view or
 * for a listener, and read what the caches hold.
 */
public interface ImageLoader {

    /**
     * The process's one loader, set up on the first call.
     */
    static ImageLoader with(Context context) {
        return ImageLoaderImpl.get(context);
    }

    /**
     * The cached bytes under key (md5 of url when key is empty), from memory or disk, or null.
     */
    InputStream getCacheStream(String url, String key);

    /**
     * The bytes cached under key in one disk namespace (its directory path), or null.
     */
    InputStream getCacheStream(String url, String key, String nameSpace);

    RequestBuilder load(String url);

    /**
     * Takes an Android drawable resource id.
     */
    RequestBuilder load(int drawableResId);

    RequestBuilder load(Bitmap bitmap);
}
