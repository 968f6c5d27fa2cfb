/*
 * Stores and reads strings through the default FileCache. Each value is saved as its
 * String.valueOf text with an expiry in days, and any exception is swallowed so callers never see
 * a failure.
 */
package app.sdk.common;

import android.content.Context;

public class PrefsStorage {
    public static int defaultExpiryDays = 120;

    public static <T> void putWithExpiry(Context context, String key, T value, int expiresInDays) {
        try {
            FileCache cache = FileCache.getDefault(context);
            // Days become seconds for the cache header: the default 120 days gives 120 * 24 * 60 *
            // 60 = 10,368,000 seconds.
            cache.put(key, String.valueOf(value), expiresInDays * 24 * 60 * 60);
        } catch (Exception ex) {
        }
    }

    public static String getString(Context context, String key) {
        try {
            FileCache cache = FileCache.getDefault(context);
            return cache.getAsString(key);
        } catch (Exception ex) {
        }
        // Reached only after an exception; callers get the same null as for a missing or expired
        // entry.
        return null;
    }

    public static <T> void put(Context context, String key, T value) {
        putWithExpiry(context, key, value, defaultExpiryDays);
    }

}
