/*
 * Non-background init step that initializes the SDK with the application. The runner dispatches it
 * through ThreadUtils.post instead of the shared executor.
 */
package adsdk.internal.core.common.base.init;

import android.app.Application;

import startup.impl.core.setup.SdkInitializer;

public class SyncInitTask implements InitTask {
    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public void run(Application application) {
        SdkInitializer.initialize(application);
    }
}
