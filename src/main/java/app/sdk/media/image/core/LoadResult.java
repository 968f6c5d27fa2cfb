package app.sdk.media.image.core;

import java.util.Map;

/**
 * A finished load: a Bitmap, or the bytes in raw mode, with the server's headers when fetched.
 */
public interface LoadResult {
    String getUrl();

    Object getData();

    /**
     * Null unless the bytes were fetched over HTTP or HTTPS; each header keeps only its first
     * value.
     */
    Map<String, String> getHeaders();

    boolean isFromCache();

    LoadInfo getInfo();
}
