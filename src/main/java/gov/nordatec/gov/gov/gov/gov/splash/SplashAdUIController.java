/*
 * Shows a splash ad inside a host container and runs it until it is dismissed. showAd checks the
 * ad info, the parent and the local image path, then on the UI thread inflates the template, fills
 * in the image and texts, wires the click listeners, starts a one-second countdown and fades the
 * container in while posting a timeout guard. A tap on an ad area, a tap on skip or the guard
 * firing all lead to notifyAdDismissed, which fades the container out and clears it; an ad tap
 * first reports onAdClick. The fields set by showAd are shared by every later callback, and
 * release tears down the handler, views, guard, timer and guide.
 */
package gov.nordatec.gov.gov.gov.gov.splash;

import ad.sdk.core.internal.click.handler.AdClickHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.sdk.media.image.core.ImageLoader;
import gov.nordatec.gov.gov.gov.helper.AdInfoCache;
import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import gov.nordatec.gov.gov.gov.helper.RepeatingTimer;
import mimo.ads.core.internal.common.util.ActivityUtils;
import mimo.ads.core.internal.common.util.AppContext;
import adsdk.internal.core.common.base.util.concurrent.GuardedRunnable;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.SdkConfig;
import mimo.ads.core.internal.common.util.ThreadUtils;
import mimo.ads.core.internal.common.util.ViewUtils;
import adsdk.internal.core.common.base.util.analytics.DiagnosisTracker;
import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import shared.common.base.core.lib.guide.GuideManager;

public class SplashAdUIController {
    /**
     * Used for both the fade-in and the fade-out; with the one-second base the countdown comment
     * relies on, this is 1000 / 4 = 250 ms.
     */
    private static final int ANIMATION_DURATION = SdkConfig.BASE_DURATION / 4;
    /**
     * Five base durations after the fade-in starts, so about 5 s, the same span as the starting
     * countDown of 5.
     */
    private static final int GUARD_DELAY = SdkConfig.BASE_DURATION * 5;
    private AdClickHandler<BaseAdInfo> clickHandler;
    private SplashAd.SplashAdListener adListener;
    private BaseAdInfo adInfo;
    private MonitorAdTracker<BaseAdInfo> feedbackTracker;
    private ViewGroup container;
    private EventRecordRelativeLayout adView;
    /**
     * Seconds shown on the skip view; the timer lowers it and clamps it at 0. It is set only here,
     * so a controller reused for a second showAd starts from the value it last reached.
     */
    private int countDown = 5;
    private GuideManager guideManager;
    private RepeatingTimer countDownTimer = new RepeatingTimer();
    /**
     * Wall-clock time of the accepted showAd call, sent to the diagnosis tracker on both success
     * and create-view failure; it stays 0 when showAd rejects its input first.
     */
    private long loadTime;
    private SplashAdTemplateType templateType;
    // Set once the fade-out starts; later taps on the ad or skip are ignored
    private boolean dismissed;
    // Dismisses the splash once the guard delay has passed
    private Runnable timeoutGuard = new GuardedRunnable("SplashAdUIController", "Splash time guard exception:") {
        @Override
        public void runSafely() {
            SplashAdUIController.this.notifyAdDismissed();
        }
    };

    /**
     * The click handler gets the tracker so both report under the same config name, which
     * showWebActivity also passes to the web page.
     */
    public SplashAdUIController() {
        Context context = AppContext.getContext();
        this.feedbackTracker = new MonitorAdTracker<>(context, "mimosdk_adfeedback");
        this.clickHandler = new AdClickHandler<>(context, feedbackTracker);
    }

    /**
     * Null info or parent fails with ERROR_3001 and an empty image path with ERROR_3000; both
     * return before adInfo is set, so on a fresh controller only the listener hears of it.
     * Everything after the checks runs in the posted runnable, whose failures are reported from
     * there.
     */
    public void showAd(BaseAdInfo info, ViewGroup parent, SplashAd.SplashAdListener listener) {
        Logger.debug("SplashAdUIController", "showAd");
        this.adListener = listener;
        if (info == null || parent == null) {
            Logger.error("SplashAdUIController", "adinfo is null = " + (info == null) + ", container is null = " + (parent == null));
            notifyAdLoadFailed(MimoAdError.ERROR_3001);
            return;
        }
        final String imagePath = info.getImgLocalPath();
        if (TextUtils.isEmpty(imagePath)) {
            notifyAdLoadFailed(MimoAdError.ERROR_3000);
            return;
        }
        this.loadTime = System.currentTimeMillis();
        this.templateType = SplashAdTemplateType.typeOf(ActivityUtils.getActivity(parent));
        this.container = parent;
        this.adInfo = info;
        // Reset so that a reused controller accepts taps again after an earlier fade-out.
        this.dismissed = false;
        info.setLaunchActivity(LaunchActivityHolder.getInstance().getActivity());
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The template root must be an EventRecordRelativeLayout; any other root
                    // throws here and lands in the catch. trackAdEvent later reads click event
                    // info from this view.
                    adView = (EventRecordRelativeLayout) ViewUtils.inflate(container.getContext(), templateType.getLayoutId());
                    container.addView(adView);
                    // Each lookup may return null when the template lacks that view, and every use
                    // below checks for null, so a template can leave any of them out. The
                    // ClickAreaType given here is what the click listener reads back from the
                    // tapped view.
                    final ImageView imgView = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_background"), ClickAreaType.TYPE_PICTURE);
                    final TextView dspView = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_dsp"), ClickAreaType.TYPE_ADMARK);
                    final TextView titleView = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_brand"), ClickAreaType.TYPE_BRAND);
                    final TextView descView = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_summary"), ClickAreaType.TYPE_SUMMARY);
                    final ViewGroup bannerLayout = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_banner_layout"), ClickAreaType.TYPE_OTHER);
                    final TextView btn = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_download_btn"), ClickAreaType.TYPE_BUTTON);
                    // Looked up without a click area type, since its links get their own listener
                    // below rather than the ad click path.
                    final MimoTemplateFiveElementsView fiveElementsView = ViewUtils.findView(adView, ResourceIds.getViewId("mimo_splash_five_elements"));
                    final SplashSkipCountDownView skipView = ViewUtils.findViewWithType(adView, ResourceIds.getViewId("mimo_splash_skip_count_down"), ClickAreaType.TYPE_COUNTDOWN);
                    if (imgView != null) {
                        ImageLoader.with(container.getContext())
                                .load(imagePath)
                                .into(imgView);
                    }
                    if (dspView != null) {
                        dspView.setText(adInfo.getAdMarkSpannable());
                    }
                    if (titleView != null) {
                        titleView.setText(adInfo.getTemplateAppName());
                    }
                    if (descView != null) {
                        descView.setText(adInfo.getSummary());
                    }
                    if (btn != null) {
                        btn.setText(adInfo.getButtonName());
                        // The guide is anchored to the download button, so templates without a
                        // button show no guide.
                        showGuide(btn);
                    }
                    if (skipView != null) {
                        // Shows the starting 5 until the first tick a second later.
                        skipView.setCountDown(String.valueOf(countDown));
                    }
                    if (fiveElementsView != null) {
                        // White at alpha 0x4D, about 30% opacity, so the developer, version,
                        // privacy and permission texts are faint over the image.
                        fiveElementsView.setTextColor(Color.parseColor("#4DFFFFFF"));
                        fiveElementsView.setFiveElements(null,
                                adInfo.getAppDeveloper(),
                                adInfo.getAppVersion(),
                                adInfo.getAppPrivacy(),
                                adInfo.getAppPermission(), true,
                                true);
                        // The view is filled in either way and only hidden when the ad info says
                        // not to use app elements.
                        fiveElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                        // Privacy and permission links open the in-app web page instead of
                        // counting as an ad click, so they neither track CLICK nor dismiss the
                        // splash.
                        fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.OnItemClickListener() {
                            @Override
                            public void onPrivacyClick(View view, String url) {
                                showWebActivity(url);
                            }

                            @Override
                            public void onPermissionClick(View view, String url) {
                                showWebActivity(url);
                            }
                        });
                    }
                    // Each view gets its own listener instance, but they all behave alike because
                    // the area type comes from the tapped view.
                    bindClickListener(imgView, createClickListener());
                    bindClickListener(dspView, createClickListener());
                    bindClickListener(titleView, createClickListener());
                    bindClickListener(descView, createClickListener());
                    bindClickListener(bannerLayout, createClickListener());
                    bindClickListener(btn, createClickListener());
                    // Skip tracks CLOSE rather than CLICK, bypasses the click handler and never
                    // reports onAdClick.
                    bindClickListener(skipView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!dismissed) {
                                trackAdEvent(AdEvent.CLOSE);
                                notifyAdDismissed();
                            }
                        }
                    });
                    // First tick after 1s, then every 1s. With countDown 5 the ticks show 4, 3, 2,
                    // 1, 0. Later ticks clamp to 0, so 0 stays shown. The timer never dismisses;
                    // that is left to the guard, skip or a click. It is cancelled when the
                    // fade-out ends or on release().
                    countDownTimer.schedule(SdkConfig.BASE_DURATION, SdkConfig.BASE_DURATION, new Runnable() {
                        @Override
                        public void run() {
                            countDown--;
                            if (countDown <= 0) {
                                countDown = 0;
                            }
                            if (skipView != null) {
                                skipView.setCountDown(String.valueOf(countDown));
                            }
                        }
                    });
                    // The guard is started inside showSplash, so its delay counts from the
                    // fade-in.
                    showSplash(container);
                    // VIEW is tracked and onAdShow sent only after every view is bound; an
                    // exception earlier skips both and reports failure instead.
                    trackAdEvent(AdEvent.VIEW);
                    notifyCreateViewSuccess();
                } catch (Exception e) {
                    Logger.error("SplashAdUIController", "showAd Exception:", e);
                    // Stops the timer and the guard and removes the view, so nothing follows the
                    // failure.
                    release();
                    // Whatever threw, the listener gets onAdLoadFailed with ERROR_3001 and then
                    // onAdRenderFailed as well.
                    notifyAdLoadFailed(MimoAdError.ERROR_3001);
                    if (adListener != null) {
                        adListener.onAdRenderFailed();
                    }
                }
            }
        });
    }

    /**
     * Clicks are tracked asynchronously together with the event info recorded by adView; every
     * other event is tracked synchronously. A CLICK needs adView to exist, which holds because
     * clicks come only from views inside it.
     */
    private void trackAdEvent(AdEvent adEvent) {
        Logger.debugParts("SplashAdUIController", "trackAdEvent ", adEvent.name(), ",", adEvent.value());
        if (adEvent == AdEvent.CLICK) {
            feedbackTracker.trackEventAsync(adEvent, adInfo, adView.getViewEventInfo());
        } else {
            this.feedbackTracker.trackEvent(adEvent, adInfo);
        }
    }

    /**
     * Removes the views at once with no fade and does not tell the listener; it is also called
     * from the showAd catch, where the guard may never have been posted or the guide never
     * created.
     */
    public void release() {
        if (clickHandler != null) {
            clickHandler.release();
        }
        if (container != null) {
            container.removeAllViews();
        }
        cancelTimeoutGuard();
        countDownTimer.cancel();
        if (guideManager != null) {
            guideManager.dismiss();
        }
    }

    /**
     * One GuideManager is kept and reused; a guide still showing is dismissed before it is pointed
     * at the new target.
     */
    private void showGuide(View targetView) {
        if (targetView != null) {
            if (guideManager != null && guideManager.isShowing()) {
                guideManager.dismiss();
            }
            if (guideManager == null) {
                guideManager = new GuideManager(false);
            }
            guideManager.setTargetView(targetView);
            guideManager.show();
        }
    }

    /**
     * The listener hears onAdDismissed right away, while the fade-out is still running, not when
     * the views are removed.
     */
    private void notifyAdDismissed() {
        Logger.debug("SplashAdUIController", "notifyAdViewDismiss");
        dismissSplash();
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    private void startTimeoutGuard() {
        // Posted on the main handler so notifyAdDismissed runs on the UI thread;
        // cancelTimeoutGuard removes it by the same reference.
        AppContext.getMainHandler().postDelayed(timeoutGuard, GUARD_DELAY);
    }

    private void showSplash(View view) {
        Logger.debug("SplashAdUIController", "showSplash");
        startTimeoutGuard();
        // A previous fade-out leaves the container GONE, so it is shown again here before the
        // fade-in.
        container.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Reports the click first and then dismisses, so the listener sees onAdClick before
     * onAdDismissed.
     */
    private void notifyAdClicked() {
        Logger.debug("SplashAdUIController", "notifyAdClicked");
        if (adListener != null) {
            adListener.onAdClick();
        }
        notifyAdDismissed();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(v);
                // Clicks the handler rejects, and clicks during the fade-out, are ignored entirely:
                // nothing is tracked and nothing is told again.
                if (!dismissed && clickHandler.canHandleClick(adInfo, clickAreaType)) {
                    Logger.debug("SplashAdUIController", "onClick");
                    // Order per accepted tap: track CLICK, let the handler act on the area, then
                    // notify and dismiss.
                    trackAdEvent(AdEvent.CLICK);
                    clickHandler.handleClick(adInfo, clickAreaType);
                    notifyAdClicked();
                }
            }
        };
    }

    /**
     * The guard is cancelled first so a dismissal caused by a tap or skip is not repeated when the
     * guard would fire; when the guard itself is running, there is nothing left to remove.
     */
    private void dismissSplash() {
        Logger.debug("SplashAdUIController", "dismissSplash");
        cancelTimeoutGuard();
        // Set before the fade starts, so taps during the quarter-second fade are ignored by both
        // listeners.
        dismissed = true;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are removed, the container hidden and the countdown stopped only once the
                // fade-out ends, so the count can still tick during the fade.
                container.removeAllViews();
                container.setVisibility(View.GONE);
                countDownTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The fade runs on the container, while the fade-in in showSplash ran on the view passed
        // to it.
        container.startAnimation(alphaAnimation);
    }

    /**
     * Does nothing for an empty url, a missing container or a gone activity; any exception while
     * starting the page is logged and not passed on.
     */
    private void showWebActivity(String url) {
        try {
            if (!TextUtils.isEmpty(url) && container != null) {
                Activity activity = ActivityUtils.getActivity(container);
                if (activity != null && !ActivityUtils.isActivityGone(activity)) {
                    // The web page looks the ad info up by its id
                    AdInfoCache.put(adInfo.getId(), adInfo);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    // NEW_TASK lets the page start from any context and keeps the host's back
                    // stack as it was.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", adInfo.getId());
                    intent.putExtra("load_url", url);
                    // Same config name as the feedback tracker built in the constructor.
                    intent.putExtra("config", "mimosdk_adfeedback");
                    activity.startActivity(intent);
                    Logger.info("SplashAdUIController", "startWebActivity");
                }
            }
        } catch (Exception e) {
            Logger.error("SplashAdUIController", "showWebActivity", e);
        }
    }

    private void bindClickListener(View v, View.OnClickListener clickListener) {
        if (v != null) {
            v.setOnClickListener(clickListener);
        }
    }

    /**
     * The diagnosis record needs an ad, so failures caught by the input checks on a fresh
     * controller reach only the listener.
     */
    private void notifyAdLoadFailed(MimoAdError error) {
        Logger.error("SplashAdUIController", "notifyLoadFailed error.code=" + error.ERROR_CODE + ",error.msg=" + error.ERROR_MSG);
        if (adInfo != null) {
            DiagnosisTracker.trackAdDiagnosis(adInfo.getUpId(), adInfo, "LOAD", "create_view_fail", loadTime, "createViewFailed");
        }
        if (adListener != null) {
            adListener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    private void cancelTimeoutGuard() {
        // Removes the guard if it is still pending and does nothing otherwise, so dismissSplash
        // and release can both call it.
        AppContext.getMainHandler().removeCallbacks(timeoutGuard);
    }

    /**
     * Logs a load_success diagnosis with an empty message against the showAd time, then tells the
     * listener the ad is shown.
     */
    private void notifyCreateViewSuccess() {
        Logger.debug("SplashAdUIController", "notifyCreateViewSuccess");
        DiagnosisTracker.trackAdDiagnosis(adInfo.getUpId(), adInfo, "LOAD", "load_success", loadTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }
}
