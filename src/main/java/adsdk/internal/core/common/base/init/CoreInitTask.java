package adsdk.internal.core.common.base.init;

import android.app.Application;

import gov.nordatec.gov.gov.gov.server.AdDispatcher;

/**
 * Creates the ad dispatcher, so the first ad request finds it ready.
 */
public class CoreInitTask implements InitTask {
    @Override
    public boolean isBackground() {
        // Runs off the main thread, so building the dispatcher does not hold up application start.
        return true;
    }

    @Override
    public void run(Application application) {
        // Only the creation of the instance is wanted; the result is dropped.
        AdDispatcher.getInstance();
    }
}
