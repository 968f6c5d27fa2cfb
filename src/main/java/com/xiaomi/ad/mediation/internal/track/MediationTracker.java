/*
 * Turns an InitAction's parameters into one custom analytics action, one param per entry in the
 * builder's insertion order, and sends it to the tracker of the mediation event key, tagged with
 * the app's package.
 */
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;

import java.util.Map;

/**
 * Sends the mediation layer's events to the analytics service.
 */
public class MediationTracker {
    public static final String CONFIG_KEY = "mediation_sdk_event";
    private final Context context;

    public MediationTracker(Context context) {
        // Keeps the application context, so a passed activity is not held by the tracker.
        this.context = context.getApplicationContext();
    }

    public void trackAction(InitAction initAction) {
        Action action = Actions.newCustomAction();
        for (Map.Entry<String, String> param : initAction.params.entrySet()) {
            action.addParam(param.getKey(), param.getValue());
        }
        Analytics.getInstance(context).getTracker(CONFIG_KEY).track(context.getPackageName(), action);
    }
}
