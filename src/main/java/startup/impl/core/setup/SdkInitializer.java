package startup.impl.core.setup;

import android.app.Application;

import mimo.ads.core.internal.common.util.AppContext;

/**
 * First start-up step: makes the application known to the whole SDK.
 */
public final class SdkInitializer {
    public static void initialize(Application application) {
        // Must run before any ResourceIds lookup, which reads this application.
        AppContext.setApplication(application);
    }
}
