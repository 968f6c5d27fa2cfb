package com.miui.zeus.mimo.sdk.ad.splash;

import android.app.Activity;
import android.content.res.Configuration;

import mimo.ads.core.internal.common.util.ResourceIds;

/**
 * Splash templates, chosen by the orientation of the hosting activity; each names its layout,
 * whose root is an EventRecordRelativeLayout.
 */
public enum SplashAdTemplateType {
    TEMPLATE_VERTICAL("mimo_splash_vertical"),
    TEMPLATE_HORIZONTAL("mimo_splash_horizontal");

    private final String layoutName;

    SplashAdTemplateType(String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * A landscape activity gets the horizontal template; any other, or none, the vertical one.
     */
    public static SplashAdTemplateType typeOf(Activity activity) {
        // Portrait, square and undefined orientations all fall back to the vertical template.
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return TEMPLATE_HORIZONTAL;
        }
        return TEMPLATE_VERTICAL;
    }

    public int getLayoutId() {
        // The layout is resolved by its name at each call.
        return ResourceIds.getLayoutId(layoutName);
    }
}
