package adsdk.internal.core.common.base.util.concurrent;

import mimo.ads.core.internal.common.util.Logger;

/**
 * A task whose failure is logged under its tag instead of reaching the thread.
 */
public abstract class GuardedRunnable implements Runnable {
    private final String tag;
    private final String errorMessage;

    public GuardedRunnable(String tag, String errorMessage) {
        this.tag = tag;
        this.errorMessage = errorMessage;
    }

    public abstract void runSafely();

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable t) {
            Logger.e(tag, errorMessage, t);
        }
    }
}
