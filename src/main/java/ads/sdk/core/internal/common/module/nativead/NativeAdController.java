/*
 * Wires a native ad's view to impression and click reporting. The constructor builds an event
 * tracker, a click handler that shares it, and a main-looper handler. setAdInfo supplies the ad
 * that every tracked event and click refers to. bindAdView installs the click listener and posts a
 * view exposure checker. On show, that checker stamps the launch activity onto the ad, records a
 * VIEW event and notifies the listener; a click records CLICK, hands the ad to the click handler
 * and notifies the listener. destroy releases the click handler and drops the pending checker.
 */
package ads.sdk.core.internal.common.module.nativead;

import ad.sdk.core.internal.click.handler.AdClickHandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import ads.sdk.core.internal.common.exposure.ViewExposureChecker;
import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.Logger;

public class NativeAdController {
    public AdClickHandler<BaseAdInfo> actionHandler;
    public BaseAdInfo adInfo;
    public NativeAd.NativeAdInteractionListener interactionListener;
    public View adView;
    /**
     * Main-looper handler, so the exposure checker and its show callback run on the UI thread.
     */
    public Handler handler;
    public ViewExposureChecker exposureChecker;
    public MonitorAdTracker<BaseAdInfo> eventTracker;

    public NativeAdController() {
        Context context = AppContext.getContext();
        this.eventTracker = new MonitorAdTracker<>(context, "mimosdk_adfeedback");
        this.actionHandler = new AdClickHandler<>(context, this.eventTracker);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setAdInfo(BaseAdInfo baseAdInfo) {
        this.adInfo = baseAdInfo;
    }

    /**
     * The view and listener must be stored before bindClickListener runs, because it does nothing
     * while adView is null.
     */
    public void bindAdView(View view, NativeAd.NativeAdInteractionListener nativeAdInteractionListener) {
        this.adView = view;
        this.interactionListener = nativeAdInteractionListener;
        bindClickListener();
        this.exposureChecker = new ViewExposureChecker(this.handler, view, new ViewExposureChecker.ExposureListener() {
            @Override // ads.sdk.core.internal.common.exposure.ViewExposureChecker.ExposureListener
            public void onAdShow() {
                // adInfo stays null until setAdInfo runs, so a view bound before the ad loads is
                // shown without a launch activity stamp.
                if (NativeAdController.this.adInfo != null) {
                    NativeAdController.this.adInfo.setLaunchActivity(LaunchActivityHolder.getInstance().getActivity());
                }
                NativeAdController.this.reportAdShown();
            }
        });
        // Clearing and then posting keeps this checker queued at most once on the handler.
        this.handler.removeCallbacks(this.exposureChecker);
        this.handler.post(this.exposureChecker);
    }

    /**
     * The VIEW event is recorded before the listener hears of the show.
     */
    public final void reportAdShown() {
        trackAdEvent(AdEvent.VIEW);
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow();
        }
    }

    /**
     * Removing the checker only drops a queued run; the click listener on adView stays attached.
     */
    public void destroy() {
        if (this.actionHandler != null) {
            this.actionHandler.release();
        }
        if (this.exposureChecker != null) {
            this.handler.removeCallbacks(this.exposureChecker);
        }
    }

    public final void trackAdEvent(AdEvent adEvent) {
        Logger.d("NativeAdUIController", "trackAdEvent ", adEvent.name(), ",", adEvent.value());
        this.eventTracker.trackEvent(adEvent, this.adInfo);
    }

    public final void bindClickListener() {
        if (this.adView == null) {
            return;
        }
        this.adView.requestFocus();
        this.adView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // On a click the CLICK event is recorded first, then the click handler acts on the
                // ad, then the listener is told.
                NativeAdController.this.trackAdEvent(AdEvent.CLICK);
                NativeAdController.this.actionHandler.handleClick(NativeAdController.this.adInfo);
                if (NativeAdController.this.interactionListener != null) {
                    NativeAdController.this.interactionListener.onAdClick();
                }
            }
        });
    }
}
