package mimo.ads.core.internal.common.util;

import java.util.concurrent.ExecutorService;

/**
 * Main-thread posting under the names its callers use, and the shared pool.
 */
public final class ThreadUtils {
    public static final ExecutorService executor = ThreadPools.executor;

    /**
     * Always queued, even from the main thread, so the runnable runs after the current task, never
     * inline.
     */
    public static void post(Runnable runnable) {
        AppContext.getMainHandler().post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        post(runnable);
    }
}
