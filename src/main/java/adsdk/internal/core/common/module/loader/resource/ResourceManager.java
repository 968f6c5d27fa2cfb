/*
 * Caches downloaded ad resources under the MD5 of each URL, so finding a cached path takes one
 * file check. download runs on the shared executor: a URL that is already cached succeeds at once,
 * otherwise fetch streams it into a per-thread part file and renames that file into place. Each
 * outcome goes to every registered listener on the executor thread, and listeners hear about all
 * URLs, not only the ones they asked for.
 */
package adsdk.internal.core.common.module.loader.resource;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ads.sdk.base.core.impl.server.http.HttpResponse;
import ads.sdk.base.core.impl.server.http.UrlHttpClient;
import ads.sdk.base.core.impl.util.io.IoUtils;
import adsdk.internal.core.common.module.utils.file.FileUtils;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.FileDirs;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadPools;
import zN.zN.zN.gov.z.imageloader.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads ad resources (images, icons, videos) into the SDK's cache folder, one file per URL,
 * and tells every listener how each download ended.
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";

    public interface ResourceDownloadCallback {
        void onDownloadFailed(String url);

        void onDownloadSuccess(String url);
    }

    /**
     * Copy-on-write, so listeners can be added or removed while a download thread is iterating
     * over them.
     */
    private final List<ResourceDownloadCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by ResourceCacheFactory.init, or lazily from the application context on first use;
     * volatile so that other threads see the value once it is set.
     */
    volatile File cacheDir;

    private File dir() {
        if (cacheDir == null) {
            cacheDir = new File(FileDirs.getDownloadDir(AppContext.getContext()));
        }
        return cacheDir;
    }

    private File fileFor(String url) {
        // The MD5 hex of the URL gives a fixed-length name with no path characters, and the same
        // URL always maps to the same file.
        return new File(dir(), HashUtils.md5(url));
    }

    /**
     * The downloaded file's path, or null when the URL is not in the cache.
     */
    public String getCachedPath(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = fileFor(url).getAbsolutePath();
        return FileUtils.isFileExists(path) ? path : null;
    }

    public void addDownloadListener(ResourceDownloadCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(ResourceDownloadCallback listener) {
        listeners.remove(listener);
    }

    public void download(final String url) {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The short-circuit skips the network when the file already exists.
                boolean ok = getCachedPath(url) != null || fetch(url);
                for (ResourceDownloadCallback listener : listeners) {
                    if (ok) {
                        listener.onDownloadSuccess(url);
                    } else {
                        listener.onDownloadFailed(url);
                    }
                }
            }
        });
    }

    private boolean fetch(String url) {
        File target = fileFor(url);
        // The thread id in the name keeps two concurrent downloads of the same URL from writing to
        // one part file.
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpResponse response = new UrlHttpClient().send(HttpRequest.create(url));
            if (response == null || response.getStream() == null) {
                Logger.w(TAG, "download failed: " + url);
                return false;
            }
            in = response.getStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closed before the rename so that every byte is flushed to the part file first.
            out.close();
            // The target file appears only through this rename, so getCachedPath never sees a
            // partial download; a rename that returns false counts as a failed download.
            return part.renameTo(target);
        } catch (Exception e) {
            Logger.e(TAG, "download exception: " + url, e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            // Removes the leftover part file after a failure; after a successful rename, no part
            // file remains.
            part.delete();
        }
    }
}
