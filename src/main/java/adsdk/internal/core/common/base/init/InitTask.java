/*
 * Contract for one startup step: the action to run, and whether the runner should start it in the
 * background.
 */
package adsdk.internal.core.common.base.init;

import android.app.Application;

public interface InitTask {
    boolean isBackground();

    void run(Application application);
}
