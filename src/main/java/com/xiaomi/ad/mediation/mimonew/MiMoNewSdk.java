package com.xiaomi.ad.mediation.mimonew;

import android.app.Application;
import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import adsdk.internal.core.common.base.init.InitTaskRunner;
import app.config.AdSdkManager;
import mediation.sdk.dsp.core.init.state.SdkInitCallback;

/**
 * The mediation SDK's entry: starts the ad SDK and the ad networks' config step.
 */
public class MiMoNewSdk {
    /**
     * The listener hears onSuccess once the ad networks' start has ended.
     */
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        // The cast fails unless the application context is an Application. The init tasks run
        // before the ad SDK is set up.
        InitTaskRunner.runAll((Application) context.getApplicationContext());
        AdSdkManager.init(context);
        AdSdkManager.getInstance().setup(appId, config, new SdkInitCallback() {
            @Override
            public void onInitFinished() {
                // This method reports only success, and the listener must not be null.
                listener.onSuccess();
            }
        });
    }
}
