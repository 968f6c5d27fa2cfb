package lib.impl.core.common.base.log;

import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.Logger;

/**
 * Log set-up: debug lines are written only for a debuggable host app.
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads debuggability at call time; before the application is set, isDebug is false and debug
     * lines stop.
     */
    public void init() {
        Logger.setDebugEnabled(AppContext.isDebug());
    }
}
