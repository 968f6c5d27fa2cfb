/*
 * Ad tracker that attaches the ad's third-party monitor URLs for the event to each action it
 * sends. trackEventAsync works on the shared executor. It builds the action with the ad's
 * pass-back string as the extra text, then lets addMonitorUrls pick the URL list for the event,
 * then sends the action.
 */
package adsdk.internal.core.common.base.tracker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import mimo.ads.core.internal.common.util.ThreadPools;

import java.util.List;

public class MonitorAdTracker<T extends BaseAdInfo> extends AdTracker {
    public MonitorAdTracker(Context context, String trackerName) {
        super(context, trackerName);
    }

    public void trackEventAsync(final AdEvent adEvent, final T adInfo, final TouchInfo touchInfo) {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                AdAction adAction = MonitorAdTracker.this.buildAction(MonitorAdTracker.this.actionName, adEvent, touchInfo, adInfo.getAdPassBack());
                MonitorAdTracker.this.addMonitorUrls(adAction, adEvent, adInfo);
                MonitorAdTracker.this.sendAction(adAction);
            }
        });
    }

    /**
     * Shorthand for the asynchronous path with no touch info.
     */
    public void trackEvent(AdEvent adEvent, T adInfo) {
        trackEventAsync(adEvent, adInfo, null);
    }

    /**
     * Maps CLICK, VIEW, VIDEO_START, VIDEO_PAUSE and VIDEO_FINISH to the ad's matching URL lists.
     * Any other event, a null ad, or a null or empty list leaves the action unchanged.
     */
    public void addMonitorUrls(AdAction adAction, AdEvent adEvent, T adInfo) {
        List<String> list;
        if (adInfo != null) {
            if (adEvent == AdEvent.CLICK) {
                list = adInfo.getClickMonitorUrls();
            } else if (adEvent == AdEvent.VIEW) {
                list = adInfo.getViewMonitorUrls();
            } else if (adEvent == AdEvent.VIDEO_START) {
                list = adInfo.getPlayMonitorUrls();
            } else if (adEvent == AdEvent.VIDEO_PAUSE) {
                // A pause event uses the stop monitor list.
                list = adInfo.getStopMonitorUrls();
            } else {
                list = adEvent == AdEvent.VIDEO_FINISH ? adInfo.getFinishMonitorUrls() : null;
            }
            if (list != null && list.size() > 0) {
                adAction.addAdMonitor(list);
            }
        }
    }
}
