/*
 * Null-safe emptiness check: null and a zero-length string both count as empty.
 */
package app.sdk.core.util.text;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
