/*
 * Turns resource names into ids through Resources.getIdentifier, in the package of the application
 * held by AppContext. Pairs of methods share one type under two names.
 */
package mimo.ads.core.internal.common.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the host app's package; 0 when there is none.
 */
public final class ResourceIds {
    private static int lookup(String name, String type) {
        // Needs AppContext's application set before any lookup. An unknown name returns 0 and does
        // not throw.
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getViewId(String name) {
        return lookup(name, "id");
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }

    public static int getLayout(String name) {
        return lookup(name, "layout");
    }

    public static int getAnimId(String name) {
        return lookup(name, "anim");
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }

    public static int getStyleId(String name) {
        return lookup(name, "style");
    }
}
