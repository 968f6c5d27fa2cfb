/*
 * Init step that registers the activity tracker with the application. It is flagged as background,
 * so the runner hands it to the shared executor.
 */
package adsdk.internal.core.common.base.init;

import android.app.Application;

import gov.nordatec.gov.gov.gov.helper.ActivityTracker;

public class BackgroundInitTask implements InitTask {
    @Override
    public boolean isBackground() {
        return true;
    }

    @Override
    public void run(Application application) {
        ActivityTracker.getInstance().register(application);
    }
}
