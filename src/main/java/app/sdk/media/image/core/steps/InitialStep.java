/*
 * Produces a load's result, stopping at the first source that has the bytes. A bitmap already on
 * the request wins. Next come the memory caches in order, then the disk cache, but only when the
 * request has a key. After that the URL is fetched over the network, or opened as a file or
 * content URI. The bytes are then decoded into a Bitmap unless raw mode is on, and put back into
 * the caches. Every failure is thrown rather than reported, so the step that runs this sees one
 * exception path.
 */
package app.sdk.media.image.core.steps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.component.d.t;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.sdk.base.core.impl.server.http.HttpResponse;
import ads.sdk.base.core.impl.util.io.IoUtils;
import app.sdk.media.image.core.DiskCache;
import app.sdk.media.image.core.MemoryCache;
import shared.common.base.core.lib.util.bitmap.BitmapOptions;
import zN.zN.zN.gov.z.imageloader.ImageRequest;
import zN.zN.zN.gov.z.imageloader.ImageResponse;
import zN.zN.zN.gov.z.imageloader.LoaderEngine;

/**
 * The whole load: takes the bytes from memory, disk, a file, an app resource or the network,
 * decodes them, caches them under the request's key and hands the result on. A throw here
 * reaches the listener as code 2000.
 */
public class InitialStep implements LoadStep {

    @Override
    public String getName() {
        return "load";
    }

    @Override
    public void run(ImageRequest request) {
        // A bitmap set on the request skips every cache, fetch and decode, and is reported as it
        // is.
        if (request.bitmap != null) {
            request.getLoadListener().onSuccess(new ImageResponse<>().populateFrom(request, request.bitmap));
            return;
        }
        LoaderEngine engine = request.getEngine();
        String key = request.getKey();
        DiskCache diskCache = engine.getDiskCache(request.getSource());
        // With no key, the caches are neither read nor written, so the bytes always come from the
        // source.
        byte[] bytes = key == null ? null : cached(engine, diskCache, key);
        // fromCache decides two things below: headers stay null, and the bytes are not written
        // back to disk.
        boolean fromCache = bytes != null;
        Map<String, String> headers = null;
        if (!fromCache) {
            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("no url");
            }
            InputStream in;
            // Only http and https use the network client; anything else, a bare path included, is
            // opened locally.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpResponse response = engine.getNetworkClient().send(HttpRequest.create(url));
                // A missing reply or a non-OK status throws before any bytes are read or cached.
                if (response == null || !response.isOk()) {
                    throw new IllegalStateException("fetch failed: " + (response == null ? "no reply" : response.getStatusCode()));
                }
                in = response.getStream();
                headers = new HashMap<>();
                // Only the first value of each header is kept; two values under one name leave
                // just the first.
                for (Map.Entry<String, List<String>> header : response.headers.entrySet()) {
                    // The status line is the entry with a null name.
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
            } else {
                in = openLocal(engine, url);
            }
            bytes = IoUtils.readBytes(in);
            if (bytes == null) {
                throw new IllegalStateException("read failed: " + url);
            }
        }
        // In raw mode the bytes themselves are the result and decode never runs.
        Object data = request.getDecodeMode() == t.RAW ? bytes : decode(request, bytes);
        // Caching needs both a key and the request's cache flag. The raw bytes are cached, not the
        // bitmap, so a later hit decodes again at that request's size.
        if (key != null && request.isCacheEnabled()) {
            for (MemoryCache cache : engine.getMemoryCaches()) {
                // Every memory cache gets the bytes, even when they came from one of them or from
                // disk, so a disk hit is copied into memory.
                cache.put(key, bytes);
            }
            if (!fromCache) {
                diskCache.put(key, bytes);
            }
        }
        request.getLoadListener().onSuccess(new ImageResponse<>().populateWithHeaders(request, data, headers, fromCache));
    }

    /**
     * The first memory hit wins; the disk cache is read only when every memory cache misses.
     */
    private static byte[] cached(LoaderEngine engine, DiskCache diskCache, String key) {
        for (MemoryCache cache : engine.getMemoryCaches()) {
            byte[] bytes = cache.get(key);
            if (bytes != null) {
                return bytes;
            }
        }
        return IoUtils.readBytes(diskCache.get(key));
    }

    /**
     * A plain path is a file; file://, android.resource:// and content:// go through the
     * ContentResolver.
     */
    private static InputStream openLocal(LoaderEngine engine, String url) {
        try {
            // A string with no scheme, such as /sdcard/a.png, is treated as a plain file path.
            if (Uri.parse(url).getScheme() == null) {
                return new FileInputStream(url);
            }
            return engine.getContext().getContentResolver().openInputStream(Uri.parse(url));
        } catch (IOException e) {
            // An IOException, a missing file included, becomes unchecked so it fails the load like
            // the other errors.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Decodes in the request's bitmap config, halving the size while it stays at least the
     * requested width and height.
     */
    private static Bitmap decode(ImageRequest request, byte[] bytes) {
        BitmapFactory.Options options = BitmapOptions.create();
        if (request.getBitmapConfig() != null) {
            options.inPreferredConfig = request.getBitmapConfig();
        }
        // The bounds pass runs only when a width or height was asked for; otherwise the image
        // decodes at full size.
        if (request.getWidth() > 0 || request.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Example: a 1000x800 image asked at 200x200 passes at 2 (500x400) and at 4 (250x200),
            // but not at 8 (125x100). So it decodes at inSampleSize 4. A size of 0 is always met,
            // so the other side alone decides.
            while (options.outWidth / (options.inSampleSize * 2) >= request.getWidth()
                    && options.outHeight / (options.inSampleSize * 2) >= request.getHeight()) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // decodeByteArray returns null for bytes it cannot decode.
        if (bitmap == null) {
            throw new IllegalStateException("not an image: " + request.getUrl());
        }
        return bitmap;
    }
}
