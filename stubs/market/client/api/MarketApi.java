package market.client.api;

import android.text.TextUtils;

/**
 * Stand-in for the app-store client: it answers as if no store is there (nothing can be opened or
 * launched through it) until a test's own call to {@link #setStoreAvailable} says otherwise.
 */
public class MarketApi {
    private static volatile boolean storeAvailable;

    public static void setStoreAvailable(boolean available) {
        storeAvailable = available;
    }

    public boolean isLaunchable(String url) {
        return canOpen(url);
    }

    /** Only store links ("market:" URLs) are opened by the store. */
    public boolean canOpen(String url) {
        return storeAvailable && url != null && url.startsWith("market:");
    }

    public boolean isMarketAvailable(String packageName) {
        return storeAvailable && !TextUtils.isEmpty(packageName);
    }
}
