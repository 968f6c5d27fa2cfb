/*
 * Loads a single native ad for a placement id and hands it to the caller. loadAd queues a one-ad
 * request with the shared dispatcher, and both result callbacks hop to the main thread. There,
 * handleLoadedAds either reports failure or keeps the first ad. A kept ad is first offered to a
 * mediation listener as DSP weight data, then given to the controller for view binding and
 * tracking, then wrapped for the load listener. bindAdView and destroy forward to the controller.
 */
package ads.sdk.core.internal.common.module.nativead;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import gov.nordatec.gov.gov.gov.server.AdDispatchListener;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;
import ads.sdk.base.core.impl.server.ad.AdRequest;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadUtils;
import adsdk.internal.core.common.base.util.error.AdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdImpl {
    /**
     * Created with the object, so bindAdView works before any load, but events carry no ad until a
     * load succeeds.
     */
    public NativeAdController adController = new NativeAdController();
    public NativeAd.NativeAdLoadListener loadListener;

    public void bindAdView(View view, NativeAd.NativeAdInteractionListener nativeAdInteractionListener) {
        this.adController.bindAdView(view, nativeAdInteractionListener);
    }

    public final void notifyLoadFailed(AdError adError) {
        if (this.loadListener != null) {
            this.loadListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    public void loadAd(String upId, NativeAd.NativeAdLoadListener nativeAdLoadListener) {
        // Replaced on each call, so the result of an earlier, still-pending load goes to the
        // newest listener.
        this.loadListener = nativeAdLoadListener;
        AdRequest adRequest = new AdRequest();
        // Only one ad is requested, and handleLoadedAds uses just the first element.
        adRequest.adCount = 1;
        adRequest.upId = upId;
        adRequest.listener = new AdDispatchListener() {
            @Override // gov.nordatec.gov.gov.gov.server.AdDispatchListener
            public void onAdsLoaded(final List<BaseAdInfo> list) {
                // Both callbacks are moved to the main thread, so the load listener and controller
                // are only touched there.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        NativeAdImpl.this.handleLoadedAds(list);
                    }
                });
            }

            @Override // gov.nordatec.gov.gov.gov.server.AdDispatchListener
            public void onAdsError(final AdError adError) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        NativeAdImpl.this.notifyLoadFailed(adError);
                    }
                });
            }
        };
        AdDispatcher.getInstance().enqueue(adRequest);
    }

    public final void handleLoadedAds(List<BaseAdInfo> list) {
        AdError adError;
        // A null or empty list and a null first ad all end as the same ERROR_2001 failure.
        if (list == null || list.size() == 0) {
            adError = new AdError(MimoAdError.ERROR_2001);
        } else {
            BaseAdInfo baseAdInfo = list.get(0);
            if (baseAdInfo != null) {
                // The DSP weight goes out before the success callback, so a mediation listener
                // already has it when it receives the ad.
                reportDspWeight(baseAdInfo);
                this.adController.setAdInfo(baseAdInfo);
                NativeAdDataWrapper nativeAdDataWrapper = new NativeAdDataWrapper();
                nativeAdDataWrapper.setAdInfo(baseAdInfo);
                // Without a load listener the ad is still stored in the controller, but no one is
                // told.
                if (this.loadListener != null) {
                    this.loadListener.onAdLoadSuccess(nativeAdDataWrapper);
                }
                return;
            }
            adError = new AdError(MimoAdError.ERROR_2001);
        }
        notifyLoadFailed(adError);
    }

    public void destroy() {
        if (this.adController != null) {
            this.adController.destroy();
        }
    }

    public final void reportDspWeight(BaseAdInfo baseAdInfo) {
        // Without weight data nothing is sent; only a warning is logged.
        if (baseAdInfo.getDspWeight() == null) {
            Logger.w("NativeAdImpl", "callBackDataToMediation:  jsonArray is null");
            return;
        }
        try {
            // The weight is pushed only when the load listener's class string contains the adapter
            // name. In that case setDspWeight(JSONArray) is looked up on the mediation listener
            // type by reflection and invoked on the listener.
            if (this.loadListener.getClass().toString().contains("MiMoAdFeedAdapter")) {
                Method method = Class.forName("com.xiaomi.ad.mediation.mimo.MediationFeedAdLoadListener").getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(this.loadListener, baseAdInfo.getDspWeight());
            }
        } catch (Exception e) {
            Logger.e("NativeAdImpl", "callBackDataToMediation:", e);
        }
    }
}
