/*
 * Listens for the market's install-result broadcast and keeps a map from URL to source string.
 * Calls to registerReceiver and unregisterReceiver must pair, because each helper holds at most
 * one MarketReceiver. The sources map is static, so every helper instance reads and writes the
 * same entries.
 */
package mimo.ads.core.internal.common.market;

import mimo.download.internal.core.common.receiver.MarketCallback;
import mimo.download.internal.core.common.receiver.MarketReceiver;

import android.content.Context;
import android.content.IntentFilter;

import mimo.ads.core.internal.common.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class MarketHelper {
    public static ConcurrentHashMap<String, String> sources = new ConcurrentHashMap<>();
    public Context context;
    public MarketReceiver receiver;

    public MarketHelper(Context context) {
        this.context = context;
    }

    public void registerReceiver(String packageName, MarketCallback callback) {
        Logger.i("MiMarketHelper", "registerMarketReceiver");
        // A second registration is ignored while one is active, so the packageName and callback of
        // the first call stay in effect.
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
        receiver = new MarketReceiver(packageName);
        receiver.setCallback(callback);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        Logger.i("MiMarketHelper", "unRegisterMarketReceiver");
        try {
            // release runs before unregistering. If unregistering throws, the error is only logged
            // and the field keeps the old receiver.
            if (receiver != null) {
                receiver.release();
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Logger.e("MiMarketHelper", "unRegisterMarketReceiver", e);
        }
    }

    public void putSource(String url, String source) {
        sources.put(url, source);
    }

    public String getSource(String url) {
        return sources.get(url);
    }

    public void removeSource(String url) {
        sources.remove(url);
    }
}
