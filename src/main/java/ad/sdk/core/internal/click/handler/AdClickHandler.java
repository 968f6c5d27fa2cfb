package ad.sdk.core.internal.click.handler;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import mimo.ads.core.internal.common.landing.OpenerFactory;
import mimo.ads.core.internal.common.landing.UrlOpener;
import mimo.ads.core.internal.common.market.MarketHelper;
import mimo.ads.core.internal.common.market.MarketProxy;
import mimo.ads.core.internal.common.util.Logger;
import mimo.download.internal.core.common.receiver.MarketCallback;

/**
 * The ad views' click handler. A click opens the ad's target: its deeplink or installed app, else
 * the app store's page for the app (opening the app once the store reports it installed), else
 * the landing page. The caller tracks the click itself with its tracker.
 */
public class AdClickHandler<T extends BaseAdInfo> {
    private static final String TAG = "AdClickHandler";
    private final Context context;
    private final MarketHelper marketHelper;

    public AdClickHandler(Context context, MonitorAdTracker<T> tracker) {
        this.context = context;
        this.marketHelper = new MarketHelper(context);
    }

    /**
     * A tap acts when there is an ad and the tapped view carries a click area.
     */
    public boolean canHandleClick(T adInfo, ClickAreaType clickArea) {
        return adInfo != null && clickArea != null;
    }

    /**
     * The click area is only logged; every area opens the same target.
     */
    public void handleClick(T adInfo, ClickAreaType clickArea) {
        Logger.d(TAG, "handleClick ", String.valueOf(clickArea));
        handleClick(adInfo);
    }

    public void handleClick(final T adInfo) {
        if (adInfo == null) {
            return;
        }
        // This one opener serves every attempt of the click, including the retry after the store
        // reports the install.
        final UrlOpener opener = OpenerFactory.create();
        final String packageName = adInfo.getPackageName();
        // The deeplink or the installed app comes first; once it opens, nothing else is tried.
        if (opener.open(context, adInfo.getDeeplink(), packageName)) {
            return;
        }
        if (!TextUtils.isEmpty(packageName)) {
            String marketUrl = "market://details?id=" + packageName;
            if (MarketProxy.getInstance().canOpen(marketUrl)) {
                // The receiver is registered before the store opens, so an early install result is
                // not missed. On the result it unregisters itself, and retries the deeplink or app
                // only if installed.
                marketHelper.registerReceiver(packageName, new MarketCallback() {
                    @Override
                    public void onInstallResult(String pkg, boolean installed) {
                        marketHelper.unregisterReceiver();
                        if (installed) {
                            opener.open(context, adInfo.getDeeplink(), pkg);
                        }
                    }
                });
                if (opener.open(context, marketUrl, null)) {
                    return;
                }
                // The store did not open, so the listener is dropped before falling back to the
                // landing page.
                marketHelper.unregisterReceiver();
            }
        }
        // This is the last resort; when the landing page fails too, the click leaves only a
        // warning.
        if (!opener.open(context, adInfo.getLandingPageUrl(), null)) {
            Logger.w(TAG, "no target opened for ad " + adInfo.getId());
        }
    }

    /**
     * Stops listening for an install that a click sent to the app store.
     */
    public void release() {
        marketHelper.unregisterReceiver();
    }
}
