/*
 * Switches the analytics library's debug and staging modes by broadcasting an on or off intent
 * from the application. Each call sends exactly one broadcast, and the flag picks which action it
 * carries.
 */
package adsdk.internal.core.common.base.util.analytics;

import android.content.Intent;

import mimo.ads.core.internal.common.util.AppContext;

public class AnalyticsDebugBroadcasts {
    public static void sendDebugBroadcast(boolean enabled) {
        if (enabled) {
            AppContext.getApplication().sendBroadcast(new Intent("com.xiaomi.analytics.intent.DEBUG_ON"));
        } else {
            AppContext.getApplication().sendBroadcast(new Intent("com.xiaomi.analytics.intent.DEBUG_OFF"));
        }
    }

    public static void sendStagingBroadcast(boolean enabled) {
        if (enabled) {
            AppContext.getApplication().sendBroadcast(new Intent("com.xiaomi.analytics.intent.STAGING_ON"));
        } else {
            AppContext.getApplication().sendBroadcast(new Intent("com.xiaomi.analytics.intent.STAGING_OFF"));
        }
    }
}
