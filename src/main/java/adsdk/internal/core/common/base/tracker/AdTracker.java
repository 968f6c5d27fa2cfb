/*
 * Builds ad analytics actions and sends them through the analytics tracker named at construction.
 * buildAction names the action from the event, with an optional prefix name. It then adds network,
 * package, app version and timestamp params, optional touch coordinates, the event name and
 * optional extra text. sendAction tracks the result under a fixed config key. Subclasses call
 * buildAction and sendAction in that order, passing actionName as the name.
 */
package adsdk.internal.core.common.base.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import mimo.ads.core.internal.common.util.ContextUtils;
import adsdk.internal.core.common.base.util.network.NetworkUtils;

public class AdTracker {
    /**
     * Passed as the name to buildAction by the subclasses. When it is null or empty, the action is
     * named by the event alone.
     */
    public String actionName;
    public Context context;
    public Analytics mAnalytics;
    public String trackerName;

    public AdTracker(Context ctx, String trackerName) {
        // Keeps only the application context, so the tracker does not hold a shorter-lived context
        // passed in by the caller.
        this.context = ctx.getApplicationContext();
        this.mAnalytics = Analytics.getInstance(ctx);
        this.trackerName = trackerName;
    }

    public void sendAction(AdAction adAction) {
        this.mAnalytics.getTracker(this.trackerName).track("sdk.union.mimo", adAction);
    }

    public AdAction buildAction(String name, AdEvent adEvent, TouchInfo touchInfo, String extra) {
        AdAction adAction;
        // A null or empty name selects the single-argument factory, which names the action by the
        // event alone.
        if (TextUtils.isEmpty(name)) {
            adAction = Actions.newAdAction(adEvent.name());
        } else {
            adAction = Actions.newAdAction(name, adEvent.name());
        }
        addCommonParams(adAction);
        if (touchInfo != null) {
            adAction.addParam("downX", touchInfo.downX);
            adAction.addParam("downY", touchInfo.downY);
            adAction.addParam("upX", touchInfo.upX);
            adAction.addParam("upY", touchInfo.upY);
            adAction.addParam("width", touchInfo.width);
            adAction.addParam("height", touchInfo.height);
        }
        // The event name is always sent as "e", even when it also names the action.
        adAction.addParam("e", adEvent.name());
        if (!TextUtils.isEmpty(extra)) {
            adAction.addParam("ex", extra);
        }
        return adAction;
    }

    public void addCommonParams(Action action) {
        Context ctx = this.context;
        String packageName = ctx.getPackageName();
        // Adds the network type name, package name, app version code, app version name and the
        // current wall-clock time in milliseconds.
        action.addParam("n", NetworkUtils.getNetworkTypeName(ctx)).addParam("pn", packageName).addParam("avc", ContextUtils.getVersionCode(ctx)).addParam("avn", ContextUtils.getVersionName(ctx)).addParam("ts", System.currentTimeMillis());
    }
}
