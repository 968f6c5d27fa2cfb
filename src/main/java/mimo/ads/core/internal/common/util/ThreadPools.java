package mimo.ads.core.internal.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one background pool; the other names are the same instance. Threads are made as
 * work needs them and end when idle, so limits such as the dispatcher's are the callers' own.
 */
public final class ThreadPools {
    /**
     * Daemon threads never keep the process alive at exit; every worker carries the same name.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ad-sdk-pool");
        t.setDaemon(true);
        return t;
    });

    public static final ExecutorService EXECUTOR = executor;
    public static final ExecutorService backgroundExecutor = executor;
}
