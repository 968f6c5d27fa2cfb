/*
 * Builds and drives the on-screen side of a feed video ad. createView inflates the video layout
 * and wires the video view's callbacks to click handling, event tracking and the publisher's
 * interaction listener. registerInteraction stores the host activity and container, hooks activity
 * lifecycle callbacks so a video pauses and resumes with its activity, and schedules an exposure
 * check on the main handler that reports onAdShow. release undoes this by releasing the click
 * handler, cancelling the pending exposure check, unregistering lifecycle callbacks and dropping
 * the activity; closing the ad from the video view also leads there.
 */
package adsdk.internal.core.impl.base.ads.feed;

import ad.sdk.core.internal.click.handler.AdClickHandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import ads.sdk.core.internal.common.exposure.ViewExposureChecker;
import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import mimo.ads.core.internal.common.util.ViewUtils;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.AppContext;
import adsdk.internal.core.common.base.util.analytics.DiagnosisTracker;

/**
 * Feed广告的UI处理，包括View创建、展示、交互等。
 */
public class FeedUIController {

    private static final String TAG = "FeedUIController";

    public BaseAdInfo adInfo;
    public MonitorAdTracker<BaseAdInfo> tracker;
    public AdClickHandler<BaseAdInfo> clickHandler;
    /**
     * Set by registerInteraction and cleared by release; registerLifecycleCallbacks reads it to
     * find the class name to match.
     */
    public Activity activity;
    public ViewGroup container;
    public View adView;
    /**
     * Supplies view event info for click tracking, so trackAdEvent(CLICK) needs initVideoView to
     * have run.
     */
    public EventRecordFrameLayout eventFrame;
    public FeedVideoView videoView;
    public FeedAd.FeedInteractionListener interactionListener;
    public Handler mainHandler;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Keeps registerLifecycleCallbacks from registering a second set of callbacks until
     * unregisterLifecycleCallbacks clears it.
     */
    public boolean lifecycleRegistered = false;
    /**
     * Starts muted; each new video view created in initVideoView takes this value.
     */
    public boolean muted = true;
    public ViewExposureChecker exposureChecker;

    public FeedUIController() {
        Context context = AppContext.getContext();
        tracker = new MonitorAdTracker<>(context, "mimosdk_adfeedback");
        clickHandler = new AdClickHandler<>(context, tracker);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** 注册交互事件回调 */
    public void registerInteraction(Activity activity, ViewGroup container, BaseAdInfo adInfo, FeedAd.FeedInteractionListener interactionListener) {
        Logger.d(TAG, "registerInteraction adInfo.upId=", adInfo == null ? "" : adInfo.getUpId());
        this.adInfo = adInfo;
        this.activity = activity;
        this.container = container;
        this.interactionListener = interactionListener;
        registerLifecycleCallbacks();
        // Removing an earlier show's checker keeps a single pending exposure check on the main
        // handler.
        mainHandler.removeCallbacks(exposureChecker);
        exposureChecker = new ViewExposureChecker(mainHandler, container, new ViewExposureChecker.ExposureListener() {
            @Override
            public void onAdShow() {
                notifyViewShownState();
            }
        });
        mainHandler.post(exposureChecker);
    }

    /** 广告View消失 */
    public final void onAdDismiss() {
        Logger.i(TAG, "onAdDismiss");
        if (interactionListener != null) {
            interactionListener.onAdClosed();
        }
        if (container != null) {
            container.removeAllViews();
        }
        trackAdEvent(AdEvent.CLOSE);
        release();
    }

    public void setMuted(boolean muted) {
        if (videoView != null) {
            videoView.setVideoMute(muted);
        }
        this.muted = muted;
    }

    public final void registerLifecycleCallbacks() {
        // Skipped when already registered or when the ad is known not to be a video; a null adInfo
        // does not stop registration.
        if (lifecycleRegistered || (adInfo != null && !adInfo.isVideoAd())) {
            return;
        }
        // The flag is set before the application check, so a call that finds no application also
        // stops later calls from registering.
        lifecycleRegistered = true;
        final Application application = AppContext.getApplication();
        if (application == null) {
            Logger.w(TAG, "registerActivityLifecycleCallbacks application == null");
            return;
        }
        // Matching is by canonical class name, so events from any instance of the same activity
        // class pause, resume or release this ad.
        final String activityName = activity.getClass().getCanonicalName();
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (videoView != null && adInfo.isVideoAd() &&
                            TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        videoView.resumeVideo();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (videoView != null && adInfo.isVideoAd() &&
                            TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        videoView.pauseVideo();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The host activity's destruction triggers release.
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        release();
                    }
                }
            };
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Removes no views and leaves interactionListener, adInfo and the video view in place; only
     * the callbacks and activity are dropped.
     */
    public void release() {
        if (clickHandler != null) {
            clickHandler.release();
        }
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
        unregisterLifecycleCallbacks();
        activity = null;
    }

    /** 创建 View */
    public View createView(BaseAdInfo adInfo) {

        // A null ad is reported as a render failure and returns no view.
        if (adInfo == null) {
            Logger.w(TAG, "adinfo is null");
            notifyRenderFailed();
            return null;
        }

        try {
            this.adInfo = adInfo;
            // The launch activity is attached to the ad info before the view is built.
            Activity launchActivity = LaunchActivityHolder.getInstance().getActivity();
            adInfo.setLaunchActivity(launchActivity);
            initVideoView();
            trackAdEvent(AdEvent.VIEW);
        } catch (Exception e) {
            Logger.e(TAG, "show() exception:", e);
            // After a failure the method still returns adView, which may be null or a view left
            // from an earlier call.
            notifyRenderFailed();
        }
        return adView;
    }

    public void unregisterLifecycleCallbacks() {
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.w(TAG, "unRegisterActivityLifecycleCallbacks application == null");
            return;
        }
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            // Cleared, with the flag, so a later register creates and registers fresh callbacks.
            lifecycleCallbacks = null;
            lifecycleRegistered = false;
        }
    }

    /** 广告View展示 */
    public final void notifyViewShownState() {
        Logger.i(TAG, "notifyViewShown");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Load success is recorded for diagnosis at exposure time, when the exposure checker
        // reports the view shown.
        DiagnosisTracker.trackAdDiagnosis(adInfo.getUpId(), adInfo, "LOAD", "load_success", System.currentTimeMillis(), "");
    }

    public final void notifyRenderFailed() {
        Logger.w(TAG, "onCreateFailed");
        if (interactionListener != null) {
            // Always reports ERROR_3001, whatever caused the failure.
            interactionListener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    public final void trackAdEvent(AdEvent event) {
        Logger.d(TAG, "trackAdEvent ", event.name(), ",", event.value());
        // Clicks are tracked asynchronously with event info from eventFrame; every other event is
        // tracked synchronously with the ad info alone.
        if (AdEvent.CLICK == event) {
            tracker.trackEventAsync(event, adInfo, eventFrame.getViewEventInfo());
        } else {
            tracker.trackEvent(event, adInfo);
        }
    }

    public final void initVideoView() {
        // The layout and the two child views are looked up by resource name, so these names must
        // exist in the app's resources.
        int adRootId = ResourceIds.getLayoutId("mimo_feed_video");
        adView = ViewUtils.inflate(AppContext.getContext(), adRootId);
        eventFrame = ViewUtils.findView(adView, ResourceIds.getViewId("mimo_feed_erlayout"));
        videoView = ViewUtils.findView(adView, ResourceIds.getViewId("mimo_feed_video"));
        // Applies the stored mute state so a setMuted call made before the view existed still
        // takes effect.
        videoView.setVideoMute(muted);
        videoView.setAdInfo(adInfo);
        videoView.setInteractionListener(new FeedVideoView.InteractionListener() {
            @Override
            public void onAdClick(View v) {
                ClickAreaType clickArea = ViewUtils.getClickAreaType(v);
                // Clicks on areas that clickHandler does not accept are dropped without
                // tracking or a callback.
                if (!clickHandler.canHandleClick(adInfo, clickArea)) {
                    return;
                }
                Logger.i(TAG, "onAdClicked");
                // Order is handle the click, then track it, then tell the publisher.
                clickHandler.handleClick(adInfo, clickArea);
                trackAdEvent(AdEvent.CLICK);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onVideoStart() {
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (interactionListener != null) {
                    interactionListener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (interactionListener != null) {
                    interactionListener.onVideoResume();
                }
            }

            @Override
            public void onClose() {
                // Closing from the video view notifies the listener, clears the container, tracks
                // CLOSE and releases the controller.
                onAdDismiss();
            }
        });
    }

}
