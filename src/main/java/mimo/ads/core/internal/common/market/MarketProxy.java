/*
 * Lazily created singleton that forwards launchability, open and market-availability checks to a
 * MarketApi, built by MarketApiFactory when the proxy is constructed.
 */
package mimo.ads.core.internal.common.market;

import market.client.api.MarketApi;
import market.client.api.MarketApiFactory;

public class MarketProxy {
    public static volatile MarketProxy instance;
    public MarketApi delegate;

    public static MarketProxy getInstance() {
        // Double-checked locking: the volatile field makes the fully constructed instance visible
        // to other threads, and the lock is taken only on first use.
        if (instance == null) {
            synchronized (MarketProxy.class) {
                if (instance == null) {
                    instance = new MarketProxy();
                }
            }
        }
        return instance;
    }

    public MarketProxy() {
        initDelegate();
    }

    public void initDelegate() {
        delegate = MarketApiFactory.getInstance().create();
    }

    public boolean isLaunchable(String url) {
        return delegate.isLaunchable(url);
    }

    public boolean canOpen(String url) {
        return delegate.canOpen(url);
    }

    public boolean isMarketAvailable(String packageName) {
        return delegate.isMarketAvailable(packageName);
    }
}
