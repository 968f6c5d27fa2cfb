package mimo.ads.core.internal.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The application the SDK was started with, a main-thread handler, and per-process values.
 */
public final class AppContext {
    /**
     * Volatile so a set on one thread is seen on others; null until setApplication.
     */
    private static volatile Application application;
    /**
     * Bound to the main looper, so it posts to the main thread whichever thread first loads the
     * class.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Made once when the class loads; every call in this process returns the same id.
     */
    private static final String TRACE_ID = UUID.randomUUID().toString();

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        // Null before setApplication, just like getApplication.
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * True when the host app is debuggable.
     */
    public static boolean isDebug() {
        return application != null && ActivityUtils.isDebug(application);
    }

    /**
     * This build always talks to the production ad server.
     */
    public static boolean isTestServer() {
        return false;
    }

    public static String getTraceId() {
        return TRACE_ID;
    }
}
