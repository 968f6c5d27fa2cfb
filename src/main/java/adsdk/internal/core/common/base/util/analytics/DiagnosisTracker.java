/*
 * Sends SDK diagnosis logs through the analytics library under one fixed config key.
 * trackAdDiagnosis and trackSimple build a custom action from the event, reason, message, upId,
 * asset URL and ad id. They add latency and common params, and trackAction then tracks the action
 * on the ThreadUtils executor inside a GuardedRunnable. A static enabled switch, on by default,
 * turns off tracking for new calls.
 */
package adsdk.internal.core.common.base.util.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

import mimo.ads.core.internal.common.util.AppContext;
import adsdk.internal.core.common.base.util.IdConfig;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadUtils;
import adsdk.internal.core.common.base.util.concurrent.GuardedRunnable;
import adsdk.internal.core.common.base.util.network.NetworkUtils;

public final class DiagnosisTracker {
    public static Analytics analytics;
    public static boolean enabled = true;

    static {
        analytics = Analytics.getInstance(AppContext.getContext());
        analytics.setDebugOn(AppContext.isDebug());
    }

    public static void addCommonParams(Context context, Action action) {
        // The version is a fixed string. The network value comes from getNetworkType, not the type
        // name that AdTracker sends.
        action.addParam("pn", context.getPackageName()).addParam("ver", "5.2.1").addParam("n", NetworkUtils.getNetworkType(context)).addParam("traceId", AppContext.getTraceId()).addParam("biz", "mimo");
    }

    public static void trackAction(final String key, final Action action) {
        // Checked only at call time, so actions already queued are still sent after tracking is
        // disabled.
        if (!enabled) {
            return;
        }
        // An empty key or a null action is logged and dropped.
        if (!TextUtils.isEmpty(key) && action != null) {
            ThreadUtils.executor.execute(new GuardedRunnable("DiagnosisTracker", "doTrack") {
                @Override
                public void runSafely() {
                    analytics.getTracker(key).track("com.miui.systemAdSolution", action, resolveIdType());
                }
            });
        } else {
            Logger.warn("DiagnosisTracker", "Empty config key or null action");
        }
    }

    public static void trackAdDiagnosis(String upId, BaseAdInfo adInfo, String event, String reason, long startTime, String msg) {
        Context context = AppContext.getContext();
        // adInfo must not be null, because its first asset URL and its id are read here.
        trackAction("systemadsolution_sdkdiagnosislog", buildAction(upId, adInfo.getFirstAssetUrl(), startTime, context, event, reason, String.valueOf(adInfo.getId()), msg));
    }

    public static void trackSimple(String upId, String event, String reason, long startTime, String msg) {
        // Without an ad, the url and adId params are sent as empty strings.
        trackAction("systemadsolution_sdkdiagnosislog", buildAction(upId, "", startTime, AppContext.getContext(), event, reason, "", msg));
    }

    public static void setEnabled(boolean enabled) {
        DiagnosisTracker.enabled = enabled;
    }

    public static LogEvent.IdType resolveIdType() {
        // Uses GUID ids when IdConfig.useGuid returns true, and the default id type otherwise.
        return !IdConfig.useGuid() ? LogEvent.IdType.TYPE_DEFAULT : LogEvent.IdType.TYPE_GUID;
    }

    public static Action buildAction(String upId, String url, long startTime, Context context, String event, String reason, String adId, String msg) {
        // Latency measured from the given start time
        long latency = System.currentTimeMillis() - startTime;
        // For example, a startTime of 1000 with a current time of 1250 gives lat 250.
        Action action = Actions.newCustomAction().addParam("e", event).addParam("upId", upId).addParam("url", url).addParam("lat", latency)
                .addParam("r", reason).addParam("adId", adId).addParam("msg", msg);
        addCommonParams(context, action);
        return action;
    }
}
