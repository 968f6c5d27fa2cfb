package app.sdk.media.image.core;

/**
 * Hears how a load ends: 1005 when the loader is not set up, 1003 when canceled, 2000 when a step
 * throws.
 */
public interface LoadListener {
    /**
     * Called by FailureStep with the code, message and throwable it was built with.
     */
    void onFailed(int code, String message, Throwable ex);

    void onSuccess(LoadResult result);
}
