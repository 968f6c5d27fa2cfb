/*
 * Reads this app's own PackageInfo and returns its version code and name. When the info cannot be
 * read, they fall back to 0 and an empty string.
 */
package mimo.ads.core.internal.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app's version, as its package manager reports it.
 */
public final class ContextUtils {
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any exception, not only a missing package, becomes null, which the getters turn into
            // their defaults.
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
