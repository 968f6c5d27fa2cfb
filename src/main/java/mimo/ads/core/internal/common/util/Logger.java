/*
 * A static wrapper over android.util.Log under several alias names, so callers written against
 * different names log the same way. Only the d, debug, debugParts and dWithValue paths check the
 * flag. Info, warning and error lines are always written.
 */
package mimo.ads.core.internal.common.util;

import android.util.Log;

/**
 * The SDK's log: each call writes its message parts, joined, under the tag; debug lines only
 * while debug logging is on.
 */
public final class Logger {
    /**
     * Starts true, so debug lines are written until setDebugEnabled turns them off.
     */
    private static volatile boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Adds no separator: "id=" and "42" give "id=42". A null part is appended as "null".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void d(String tag, String... parts) {
        if (debugEnabled) {
            Log.d(tag, join(parts));
        }
    }

    /**
     * Passes the throwable on, so its stack trace is logged with the message.
     */
    public static void d(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void dWithValue(String tag, String msg, String value) {
        // Goes to the varargs d, so msg and value are joined directly: "url: " and "x" make "url:
        // x".
        d(tag, msg, value);
    }

    public static void debug(String tag, String... parts) {
        d(tag, parts);
    }

    public static void debugParts(String tag, String... parts) {
        d(tag, parts);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String... parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
