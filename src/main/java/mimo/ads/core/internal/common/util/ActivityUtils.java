/*
 * Helpers for activities and windows. They find a view's hosting activity, check whether an
 * activity is gone, read the screen size and content view, enter immersive full screen, and test
 * the app's debuggable flag.
 */
package mimo.ads.core.internal.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

public class ActivityUtils {
    /**
     * Walks up the parent chain until a view's context is an Activity, returning null once the
     * parent is no longer a View. A context that only wraps an Activity does not count.
     */
    public static Activity getActivity(View v) {
        for (; v != null; ) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                ViewParent parent = v.getParent();
                if (!(parent instanceof View)) {
                    return null;
                }
                v = (View) parent;
            }
        }
        return null;
    }

    public static boolean isActivityGone(Activity activity) {
        // Null counts as gone, so callers need no separate null check.
        return (activity == null) || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The screen's width and height in pixels.
     */
    public static Size getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Hides the status and navigation bars; they come back for a while on a swipe.
     */
    public static void setupFullScreen(Window window) {
        // The LAYOUT flags keep content laid out as if the bars were hidden, so the layout does
        // not jump when the bars reappear after a swipe.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute for the running app.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
