/*
 * Ad tracker whose trackAsync builds and sends an action without touch data on the shared
 * executor. The caller's thread does not wait for the action to be built or sent.
 */
package adsdk.internal.core.common.base.tracker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import mimo.ads.core.internal.common.util.ThreadPools;

public class AsyncAdTracker extends AdTracker {
    public AsyncAdTracker(Context context, String trackerName) {
        super(context, trackerName);
    }

    public void trackAsync(final AdEvent adEvent, final String extra) {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                // actionName is read when the task runs, not when trackAsync is called.
                AsyncAdTracker.this.sendAction(AsyncAdTracker.this.buildAction(AsyncAdTracker.this.actionName, adEvent, null, extra));
            }
        });
    }
}
