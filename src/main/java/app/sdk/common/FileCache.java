package app.sdk.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * File-backed string cache, one file per key, bounded by total size with oldest-access eviction;
 * instances are shared per directory and process id.
 */
public class FileCache {
    //硬编码缓存尺寸
    private static final int MAX_SIZE = 50 * 1000 * 1000;//50M
    //硬编码缓存数量
    private static final int MAX_COUNT = Integer.MAX_VALUE;//不限制存放数据的数量
    //创建 ACache 集合
    private static Map<String, FileCache> mInstanceMap = new HashMap<String, FileCache>();
    // 缓存类实例
    private DiskStore diskStore;

    /**
     * 创建 ACache 实例
     */

    public static FileCache getDefault(Context context) {
        return getNamed(context, "ACache");
    }

    /**
     * 创建 ACache 实例
     */

    public static FileCache getNamed(Context context, String cacheName) {
        // Lives under the app cache dir, so the system may clear it.
        return getInstance(new File(context.getCacheDir(), cacheName), MAX_SIZE, MAX_COUNT);
    }

    private FileCache(File cacheDir, long maxSize, int maxCount) {
        // An existing directory is reused; if it cannot be created the constructor throws.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        diskStore = new DiskStore(cacheDir, maxSize, maxCount);
    }

    /**
     * 获取实例
     */
    public static synchronized FileCache getInstance(File cacheDir, long maxSize, int maxCount) {
        // Key is absolute path plus pid, e.g. ".../cache/ACache_1234"; size and count limits apply
        // only when that key is first created.
        FileCache cache = mInstanceMap.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (cache == null) {
            cache = new FileCache(cacheDir, maxSize, maxCount);
            mInstanceMap.put(cacheDir.getAbsolutePath() + pidSuffix(), cache);
        }
        return cache;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * DiskStore
     */
    public class DiskStore {
        protected File directory;
        private final AtomicLong totalSize;
        private final AtomicInteger totalCount;
        private final long maxSize;
        private final int maxCount;
        private final Map<File, Long> accessTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());

        private DiskStore(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.totalCount = new AtomicInteger();
            // Totals start at zero and are filled in later by a background scan.
            calculateCacheSizeAndCacheCount();
        }

        /**
         * Calculate the total size and count of current cache directory with a child thread.
         * The two calculated values will be set to {@link #totalSize} and {@link #totalCount}.
         */
        private void calculateCacheSizeAndCacheCount() {
            // Runs off the calling thread; its results replace the totals via set(), not add.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = directory.listFiles();
                    // listFiles gives null for a missing or unreadable directory; totals then stay
                    // zero.
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += fileSize(cachedFile);
                            count += 1;
                            // Seeds eviction order from the files' modification times.
                            accessTimes.put(cachedFile, cachedFile.lastModified());
                        }
                        totalSize.set(size);
                        totalCount.set(count);
                    }
                }
            }).start();
        }

        /**
         * Get file for given key to cache (even if file doesn't exist).
         */
        private File fileFor(String key) {
            // File name is the key's hashCode, e.g. "a" becomes "97"; keys with equal hashes share
            // one file.
            return new File(directory, key.hashCode() + "");
        }

        /**
         * Calculate and increase cache size and count for the given file
         */
        private void recordFile(File file) {
            // With Integer.MAX_VALUE as the limit, this loop never runs for the default caches.
            while (totalCount.get() + 1 > maxCount) {
                long freed = evictTail();
                totalSize.addAndGet(-freed);
                totalCount.addAndGet(-1);
            }
            totalCount.addAndGet(1);
            long fileSize = fileSize(file);

            // Frees files oldest-first until the new file fits under maxSize or nothing tracked is
            // left.
            while (totalSize.get() + fileSize > maxSize && !accessTimes.isEmpty()) {
                long freed = evictTail();
                totalSize.addAndGet(-freed);
            }
            totalSize.addAndGet(fileSize);

            Long currentTime = System.currentTimeMillis();
            // Stamps the file on disk too, so a later rescan keeps the same order.
            file.setLastModified(currentTime);
            accessTimes.put(file, currentTime);
        }

        private long fileSize(File file) {
            return file.length();
        }

        /**
         * Touch file for last modification time
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            accessTimes.put(file, currentTime);
            return file;
        }

        /**
         * Remove the least recently used file.
         *
         * @return the size of the chosen file, or 0 if the cache is empty.
         */
        private long evictTail() {
            // Nothing tracked means nothing to free; the caller sees 0.
            if (accessTimes.isEmpty())
                return 0;

            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
            File earliestFile = null;
            Long earliestTime = null;

            // Iterating a synchronizedMap view requires holding the map's own lock.
            synchronized (accessTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (earliestFile == null) {
                        earliestFile = entry.getKey();
                        earliestTime = entry.getValue();
                    } else {
                        Long curTime = entry.getValue();
                        if (curTime < earliestTime) {
                            earliestFile = entry.getKey();
                            earliestTime = curTime;
                        }
                    }
                }
            }

            long fileSize = fileSize(earliestFile);
            // The entry is dropped even when the file is already gone, so it is not picked again.
            earliestFile.delete();
            accessTimes.remove(earliestFile);
            return fileSize;
        }

        /**
         * Remove a file whose key is given (if it exists).
         *
         * @return true if the file is deleted.
         */
        private boolean removeKey(String key) {
            // Returns false when no file exists for the key; a deleted file leaves the totals.
            File file = fileFor(key);
            long fileSize = fileSize(file);
            accessTimes.remove(file);
            if (!file.delete())
                return false;
            totalSize.addAndGet(-fileSize);
            totalCount.addAndGet(-1);
            return true;
        }
    }

    /**
     * Header layout: 13-digit zero-padded save time in ms, '-', expiry seconds, ' ', then the
     * value, e.g. "0000000001000-60 hi".
     */
    private static class CacheEntryCodec {
        private static String wrapValue(int expirySeconds, String value) {
            return timestampPrefix(expirySeconds) + value;
        }

        /**
         * Returns the value without the header if it has one, otherwise the value itself.
         */
        private static String unwrapValue(String value) {
            if (value == null || !hasHeader(value.getBytes())) {
                return value;
            } else {
                // Keeps everything after the first space, so spaces inside the value survive.
                return value.substring(value.indexOf(' ') + 1, value.length());
            }
        }

        private static boolean isExpired(String value) {
            return isEntryExpired(value.getBytes());
        }

        /**
         * @return an array of [ saveTime, expirySeconds ], or null if header not found.
         */
        private static String[] splitHeader(byte[] headerAndValue) {
            if (!hasHeader(headerAndValue))
                return null;

            // Bytes 0 to 12 hold the timestamp; expiry runs from byte 14 up to the first space.
            String timestamp = new String(copyRange(headerAndValue, 0, 13));
            String expiry = new String(copyRange(headerAndValue, 14, indexOf(headerAndValue, ' ')));
            return new String[]{timestamp, expiry};
        }

        /**
         * @return true if the headerAndValue has a valid header.
         */
        private static boolean hasHeader(byte[] headerAndValue) {
            return headerAndValue != null
                    && headerAndValue.length > 15 // 13 digits of timestamp + 1 hyphen + 1 space
                    && headerAndValue[13] == '-'
                    && indexOf(headerAndValue, ' ') > 14;
        }

        private static int indexOf(byte[] array, char c) {
            for (int i = 0; i < array.length; ++i) {
                if (array[i] == c)
                    return i;
            }
            return -1;
        }

        private static byte[] copyRange(byte[] from, int start, int end) {
            int length = end - start;
            if (length < 0)
                throw new IllegalArgumentException(start + " > " + end);
            byte[] result = new byte[length];
            System.arraycopy(from, start, result, 0, Math.min(from.length - start, length));
            return result;
        }

        /**
         * @return true if the entry has expired.
         */
        private static boolean isEntryExpired(byte[] headerAndValue) {
            String[] headers = splitHeader(headerAndValue);
            // Values without a header never expire.
            if (headers == null || headers.length != 2)
                return false;
            String timeStampStr = headers[0];
            while (timeStampStr.startsWith("0")) {
                timeStampStr = timeStampStr.substring(1, timeStampStr.length());
            }
            long timestamp = Long.valueOf(timeStampStr);
            Long expirySeconds = Long.valueOf(headers[1]);
            // Example: saved at 1000 ms with 60 s expiry, it counts as expired after 61000 ms.
            return System.currentTimeMillis() > timestamp + expirySeconds * 1000;
        }

        private static String timestampPrefix(int seconds) {
            String result = System.currentTimeMillis() + "";
            // Padding to 13 digits keeps the header offsets fixed.
            while (result.length() < 13) {
                result = "0" + result;
            }
            return result + "-" + seconds + " ";
        }
    }

    /**
     * get value
     */
    public String getAsString(String key) {
        // Refreshes the key's access time even on a miss.
        File file = diskStore.touchFile(key);
        if (!file.exists())
            return null;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String readString = "";
            String currentLine;
            while ((currentLine = br.readLine()) != null) {
                // Lines are joined without their breaks, so multi-line values come back on one
                // line.
                readString += currentLine;
            }
            // Expired entries are deleted on read and reported as missing.
            if (CacheEntryCodec.isExpired(readString)) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                remove(key);
                return null;
            }
            readString = CacheEntryCodec.unwrapValue(readString);
            return readString;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * save value with saveTime
     *
     * @param saveTime second
     */
    public void put(String key, String value, int saveTime) {
        // saveTime is seconds until expiry, counted from now.
        putString(key, CacheEntryCodec.wrapValue(saveTime, value));
    }

    public boolean remove(String key) {
        return this.diskStore.removeKey(key);
    }

    public void putString(String key, String value) {
        // Replaces any existing file for the key; its size and count leave the totals first.
        diskStore.removeKey(key);
        File file = diskStore.fileFor(key);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even if the write failed, using whatever size is on disk.
            diskStore.recordFile(file);
        }
    }
}
