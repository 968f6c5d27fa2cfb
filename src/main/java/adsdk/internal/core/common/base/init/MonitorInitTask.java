/*
 * Background init step that initializes the resource cache factory with the application. The
 * runner starts it on the shared executor rather than posting it.
 */
package adsdk.internal.core.common.base.init;

import android.app.Application;

import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;

public final class MonitorInitTask implements InitTask {
    @Override
    public boolean isBackground() {
        return true;
    }

    @Override
    public void run(Application application) {
        ResourceCacheFactory.init(application);
    }
}
