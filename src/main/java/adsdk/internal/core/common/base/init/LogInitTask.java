/*
 * Background init step that sets up the log manager singleton. The runner starts it on the shared
 * executor.
 */
package adsdk.internal.core.common.base.init;

import android.app.Application;

import lib.impl.core.common.base.log.LogManager;

public class LogInitTask implements InitTask {
    @Override
    public boolean isBackground() {
        return true;
    }

    @Override
    public void run(Application application) {
        LogManager.getInstance().init();
    }
}
