/*
 * Static helpers for unit conversion, screen width, whether a package is present, and foreground
 * state. Each reads only the given context's resources or system services.
 */
package mimo.ads.core.internal.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Checks and measures that need only a context.
 */
public final class ContextChecks {
    public static int dipToPx(Context context, float dip) {
        // Rounds to nearest by adding 0.5 before the int cast: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which is 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        // The same conversion under a second name.
        return dipToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when the package manager knows the package (visible to this app and installed).
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the name resolves; the not-found exception is the false
            // case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True while this app's process is the foreground one.
     */
    public static boolean isInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service or a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the process named after the package is checked, and the first match decides
                // the result.
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
