/*
 * Drives an interstitial ad template: from the ad info and a view provider it fetches each
 * optional view, fills it from the ad data, sets its visibility by whether the ad counts as a
 * video ad, and routes taps to the template listener. It also receives the video view's playback
 * callbacks and keeps position and duration, which drive the skip countdown, the progress bar and
 * a bottom panel that slides in after one second. Call setAdInfo and setViewProvider, and
 * optionally setBackgroundBitmap, before bindViews, because bindViews returns early without the
 * first two. When playback ends, handleVideoEnd or finishPlayback stops the video, and for video
 * ads resetViews switches the layout back to a static cover.
 */
package interstitial.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppIconView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import adsdk.internal.core.ui.widget.video.BaseVideoView;
import app.sdk.media.image.core.ImageLoader;
import shared.common.base.core.lib.guide.GuideManager;
import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.BitmapUtils;
import mimo.ads.core.internal.common.util.TemplateTypes;
import shared.common.base.core.lib.util.bitmap.BitmapOptions;

/**
 * Serves as both the playback listener and the template video listener of the video view it binds,
 * so every video callback arrives here.
 */
public class InterstitialTemplateView implements BaseVideoView.OnVideoAdListener, InterstitialVideoView2.VideoEventListener {
    public BaseAdInfo adInfo;
    public ViewGroup adContainer;
    public ImageView closeButton;
    public TextView downloadView;
    public ViewFlipper appIconFlipper;
    public ViewGroup bottomContentView;
    public MimoTemplateScoreView scoreView;
    public ImageView videoBackgroundView;
    public ImageView volumeButton;
    public ViewGroup imageVideoContainer;
    public InterstitialVideoView2 videoView;
    public ProgressBar videoProgressView;
    public InterstitialSkipCountDownView skipCountDownView;
    public TemplateListener listener;
    public ViewProvider viewProvider;
    public InterstitialTemplateType templateType;
    /**
     * Used only by the skip button, to record a SKIP event when skipping is allowed at the time of
     * the tap.
     */
    public final MonitorAdTracker<BaseAdInfo> feedbackTracker =
            new MonitorAdTracker<>(AppContext.getContext(),
                    "mimosdk_adfeedback");
    /**
     * Created lazily by attachClickHint and reused across its calls; resetViews cancels it and
     * sets it back to null.
     */
    public GuideManager hintHelper;
    /**
     * Cache for loadBackgroundBitmap: once it is set, either by setBackgroundBitmap or by a
     * decode, it is returned without decoding again.
     */
    public Bitmap backgroundBitmap;
    /**
     * Last playback position as reported by onVideoProgress. The countdown divides it by 1000 for
     * seconds. onVideoStart sets it back to 0, so the skip check starts fresh for each play.
     */
    public long currentPosition;
    public long duration;

    /**
     * Set in bindViews from TemplateTypes.isCdTemplate. It decides looping, the initial close,
     * score and background visibility, whether skipping is possible and whether the cover is
     * restored at the end.
     */
    public boolean isVideoAd;

    public void setListener(TemplateListener templateListener) {
        this.listener = templateListener;
    }

    /**
     * Each call returns a new listener that reads the listener field at click time, so a template
     * listener set after binding still receives the clicks.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClick(view);
                }
            }
        };
    }

    /**
     * A null view is ignored, so views the provider does not supply are simply skipped.
     */
    public final void bindClick(View view, final View.OnClickListener clickListener) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Big-button templates get no hint. A running hint is cancelled before it is attached to the
     * new view. templateType is dereferenced here, so this works only after bindViews has assigned
     * it.
     */
    public final void attachClickHint(View view) {
        if (view != null && !templateType.isButtonBigStyle()) {
            if (hintHelper != null && hintHelper.isRunning()) {
                hintHelper.cancel();
            }
            if (hintHelper == null) {
                hintHelper = new GuideManager(false);
            }
            hintHelper.attach(view);
            hintHelper.start();
        }
    }

    public void setViewProvider(ViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    public void bindViews() {
        if (adInfo == null || viewProvider == null) {
            return;
        }
        // templateType must be set before attachClickHint and the five-elements setup below, both
        // of which dereference it.
        templateType = InterstitialTemplateType.typeOf(adInfo);
        isVideoAd = TemplateTypes.isCdTemplate(adInfo);
        imageVideoContainer = viewProvider.getImageVideoContainer();
        adContainer = viewProvider.getAdContainer();
        volumeButton = viewProvider.getVolumeBtnView();
        if (volumeButton != null) {
            volumeButton.setVisibility(View.VISIBLE);
        }
        videoProgressView = viewProvider.getVideoProgressView();
        if (videoProgressView != null) {
            videoProgressView.setVisibility(View.VISIBLE);
        }

        videoView = viewProvider.getVideoView();
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setTemplateVideoListener(this);
            videoView.setOnVideoAdListener(this);
            // Non-video ads loop the clip, while video ads play it once so that the end callbacks
            // can finish the ad.
            videoView.setLooping(!isVideoAd);
            videoView.setAdInfo(adInfo);
        }
        skipCountDownView = viewProvider.getSkipCountDownView();
        if (skipCountDownView != null) {
            // Stays hidden until the first onVideoProgress call makes it visible.
            skipCountDownView.setVisibility(View.GONE);
            skipCountDownView.setOnItemClickListener(new InterstitialSkipCountDownView.OnItemClickListener() {
                @Override
                public void onCountDownClick(View view) {
                    createClickListener().onClick(view);
                }

                @Override
                public void onSkipClick(View view) {
                    // Before skipping is allowed, a tap on the skip area counts as an ad click
                    // instead.
                    if (isSkipAvailable()) {
                        handleVideoEnd();
                        feedbackTracker.trackEvent(AdEvent.SKIP, adInfo);
                    } else if (listener != null) {
                        listener.onAdClick(view);
                    }
                }
            });
        }
        closeButton = viewProvider.getCloseBtnView();
        if (closeButton != null) {
            // Video ads start without a close button; resetViews shows it again once playback is
            // over.
            closeButton.setVisibility(isVideoAd ? View.GONE : View.VISIBLE);
        }

        scoreView = viewProvider.getScoreView();
        if (scoreView != null) {
            scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            scoreView.setVisibility(isVideoAd ? View.GONE : View.VISIBLE);
        }
        videoBackgroundView = viewProvider.getVideoBackgroundView();
        if (videoBackgroundView != null) {
            // loadBackgroundBitmap can return null, for example for a non-video ad outside the GH
            // templates when no bitmap was set.
            ImageLoader.with(videoBackgroundView.getContext()).load(loadBackgroundBitmap()).into(videoBackgroundView);
            // For video ads INVISIBLE rather than GONE, so the background keeps its layout space
            // until resetViews shows it.
            videoBackgroundView.setVisibility(isVideoAd ? View.INVISIBLE : View.VISIBLE);
        }
        bottomContentView = viewProvider.getBottomContentView();
        if (bottomContentView != null) {
            // Hidden until onVideoProgress slides it in once playback reaches 1000.
            bottomContentView.setVisibility(View.GONE);
        }
        appIconFlipper = viewProvider.getAppIconView();
        if (appIconFlipper != null) {
            bindAppIcons(appIconFlipper, viewProvider.getAppIconRoundingRadius(), true, createClickListener());
        }

        downloadView = viewProvider.getDownloadView();
        if (downloadView != null) {
            downloadView.setText(adInfo.getButtonName());
            // Called after the text is set, so the hint is attached to a button that already shows
            // its label.
            attachClickHint(downloadView);
        }

        TextView brand = viewProvider.getBrandView();
        if (brand != null) {
            // The brand line is hidden when the app name is empty but still gets the text, so the
            // view stays in step with the data.
            brand.setVisibility(TextUtils.isEmpty(adInfo.getTemplateAppName()) ? View.GONE : View.VISIBLE);
            brand.setText(adInfo.getTemplateAppName());
        }

        TextView summary = viewProvider.getSummaryView();
        if (summary != null) {
            summary.setVisibility(TextUtils.isEmpty(adInfo.getSummary()) ? View.GONE : View.VISIBLE);
            summary.setText(adInfo.getSummary());
        }

        MimoTemplateAppInfoView appInfoView = viewProvider.getAppInfoView();
        if (appInfoView != null) {
            appInfoView.setAppInfo(adInfo.getTotalDownloadNum(), adInfo.getApkSize());
        }

        MimoTemplateMarkView mark = viewProvider.getMarkView();
        if (mark != null) {
            mark.setMark(adInfo.getAppTags());
        }

        // Fetches the score view again and sets the score a second time, this time with no comment
        // count for TEMPLATE_8_HORIZONTAL, which overrides the first call above.
        MimoTemplateScoreView templateScoreView = viewProvider.getScoreView();
        if (templateScoreView != null) {
            templateScoreView.setScore(adInfo.getAppRatingScore(),
                    templateType == InterstitialTemplateType.TEMPLATE_8_HORIZONTAL ? null : adInfo.getAppCommentNum());
        }

        TextView dsp = viewProvider.getDspView();
        if (dsp != null) {
            dsp.setText(adInfo.getAdMarkSpannable());
        }

        MimoTemplateFiveElementsView fiveLayout = viewProvider.getFiveElementsView();
        if (fiveLayout != null) {
            fiveLayout.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
            // The shadow flag is asked of the template type with true for horizontal ads, that is,
            // when the ad is not vertical.
            fiveLayout.setFiveElements(null, adInfo.getAppDeveloper(),
                    adInfo.getAppVersion(), adInfo.getAppPrivacy(),
                    adInfo.getAppPermission(), templateType == InterstitialTemplateType.TEMPLATE_GH,
                    templateType.isFiveElementsHasShadowLayer(!adInfo.isVerticalAd()));
            fiveLayout.setOnItemClickListener(new MimoTemplateFiveElementsView.OnItemClickListener() {
                @Override
                public void onPrivacyClick(View view, String url) {
                    if (listener != null) {
                        listener.onFiveElementClick(view, url);
                    }
                }

                @Override
                public void onPermissionClick(View view, String url) {
                    if (listener != null) {
                        listener.onFiveElementSecondaryClick(view, url);
                    }
                }
            });
        }

        // Playback is stopped before the close callback, so the video does not keep running while
        // the ad is being closed.
        bindClick(closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        bindClick(volumeButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    // Toggles from the video view's own muted flag, not from the button's selected
                    // state.
                    setMuted(!videoView.muted);
                }
            }
        });

        // Every content view gets its own new click listener, and each one routes to the same
        // onAdClick.
        bindClick(videoBackgroundView, createClickListener());
        bindClick(imageVideoContainer, createClickListener());
        bindClick(adContainer, createClickListener());
        bindClick(viewProvider.getBottomContentView(), createClickListener());
        bindClick(downloadView, createClickListener());
        bindClick(appIconFlipper, createClickListener());
        bindClick(brand, createClickListener());
        bindClick(summary, createClickListener());
        bindClick(dsp, createClickListener());
    }


    /**
     * Both mute callbacks lead here. The button's selected state means sound is on, which is the
     * inverse of isMuted.
     */
    public void setMuted(boolean isMuted) {
        if (videoView != null) {
            videoView.setMute(isMuted);
        }
        if (volumeButton != null) {
            volumeButton.setSelected(!isMuted);
        }
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    /**
     * Switches from video to a static cover. It rebuilds the icons without flipping, drops the
     * hint, hides the video controls, shows the close button, score and background, and detaches
     * the image/video container. viewProvider is dereferenced without a check.
     */
    public final void resetViews() {
        bindAppIcons(appIconFlipper, viewProvider.getAppIconRoundingRadius(), false, createClickListener());
        if (hintHelper != null) {
            hintHelper.cancel();
            hintHelper = null;
        }
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
        if (volumeButton != null) {
            volumeButton.setVisibility(View.GONE);
        }
        if (skipCountDownView != null) {
            skipCountDownView.setVisibility(View.GONE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (scoreView != null) {
            scoreView.setVisibility(View.VISIBLE);
        }
        if (videoBackgroundView != null) {
            videoBackgroundView.setVisibility(View.VISIBLE);
        }
        // Removes the container only when both views exist.
        if (adContainer != null && imageVideoContainer != null) {
            adContainer.removeView(imageVideoContainer);
        }
    }

    /**
     * Rebuilds exactly two icons from the same local path, clearing old children first so repeated
     * calls do not pile up. Needs adInfo set. With autoFlip the icons alternate every 3000 ms.
     */
    public void bindAppIcons(ViewFlipper viewFlipper, int rounding, boolean autoFlip, View.OnClickListener onClickListener) {
        // With a null flipper nothing is changed.
        if (viewFlipper != null) {
            viewFlipper.setOnClickListener(onClickListener);
            viewFlipper.removeAllViews();
            for (int i = 0; i < 2; i++) {
                MimoTemplateAppIconView appIconView = MimoTemplateAppIconView.create(viewFlipper);
                appIconView.setIcon(adInfo.getIconLocalPath(), rounding);
                viewFlipper.addView(appIconView);
            }
            if (autoFlip) {
                viewFlipper.setFlipInterval(3000);
                viewFlipper.startFlipping();
            } else {
                viewFlipper.stopFlipping();
            }
        }
    }

    /**
     * Goes to finishPlayback directly, whereas onVideoEnd first passes through handleVideoEnd's
     * skip-mode check.
     */
    @Override
    public void onVideoCompleted() {
        finishPlayback();
    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoClick(View view) {
        if (listener != null) {
            listener.onAdClick(view);
        }
    }

    @Override
    public void onMuteChanged(boolean isMuted) {
        setMuted(isMuted);
    }

    @Override
    public void onVideoPause() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    @Override
    public void onAudioUnavailable() {
        if (volumeButton != null) {
            volumeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoStart() {
        currentPosition = 0;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    @Override
    public void onVideoResume() {
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    @Override
    public void onVideoBuffering() {

    }

    /**
     * Decodes the ad image from its local path only when nothing is cached. Video ads keep the raw
     * decode. The GH and DEFAULT_GH templates replace it with a blurred copy, which also wins for
     * a video ad of those types. Other non-video ads get nothing cached, so null is returned.
     */
    public final Bitmap loadBackgroundBitmap() {
        if (backgroundBitmap != null) {
            return backgroundBitmap;
        }
        try {
            Bitmap original = BitmapFactory.decodeFile(adInfo.getImgLocalPath(), BitmapOptions.create());
            if (isVideoAd) {
                backgroundBitmap = original;
            }
            if (templateType == InterstitialTemplateType.TEMPLATE_GH || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                backgroundBitmap = BitmapUtils.blur(original);
            }
        } catch (Exception e) {
            // a failed decode leaves the background bitmap unset
        }
        return backgroundBitmap;
    }

    /**
     * Example: with total 15000 and position 12400, 2600 remain, remainingSeconds is 2.6 and the
     * text shows "3". The progress is 12400 * 100 / 15000, which integer division makes 82.
     */
    @Override
    public void onVideoProgress(int position, int total) {
        currentPosition = position;
        this.duration = total;
        // remaining whole seconds shown on the skip countdown
        double remainingSeconds = 1D * Math.max(total - position, 0) / 1000;
        String countDownText = String.valueOf(Math.round(remainingSeconds));
        if (skipCountDownView != null) {
            // Checked on every tick, so the skip button appears as soon as the rule allows it.
            if (isSkipAvailable()) {
                skipCountDownView.showSkip();
            } else {
                skipCountDownView.hideSkip();
            }
            skipCountDownView.setCountDown(countDownText);
            skipCountDownView.setVisibility(View.VISIBLE);
        }
        if (videoProgressView != null) {
            videoProgressView.setProgress(position * 100 / total);
        }

        // Slides in only once: after the first slide the panel is VISIBLE, so later ticks do not
        // restart it.
        if (position >= 1000 && bottomContentView != null && bottomContentView.getVisibility() == View.GONE) {
            slideUpIn(bottomContentView);
        }
    }

    @Override
    public void onVideoEnd() {
        handleVideoEnd();
    }

    @Override
    public void onVolumeChanged(boolean muted) {
        setMuted(muted);
    }

    /**
     * For a video ad, when getSkipMode returns 0 the video is stopped and hidden and the ad is
     * closed with no end-of-video callback. Every other case goes through finishPlayback. It is
     * reached both from onVideoEnd and from a skip tap.
     */
    public final void handleVideoEnd() {
        if (BaseAdInfo.getSkipMode(adInfo, 5) == 0 && isVideoAd) {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onCloseClick();
            }
        } else {
            finishPlayback();
        }
    }

    /**
     * Order matters: listeners hear onVideoEnd first, then the progress is forced to 100, then
     * video ads switch to the cover. adInfo is dereferenced without a check.
     */
    public final void finishPlayback() {
        if (listener != null) {
            listener.onVideoEnd();
        }
        if (videoProgressView != null) {
            videoProgressView.setProgress(100);
        }
        stopVideoForCover();
        if (adInfo.rewardAutoSkip()) {
            if (listener != null) {
                // The ad click is reported with a null view, so onAdClick must accept null.
                listener.onAdClick(null);
            }
        }
    }

    /**
     * Non-video ads keep their looping video and their current layout.
     */
    public final void stopVideoForCover() {
        if (videoView != null && isVideoAd) {
            videoView.stopPlayback();
            resetViews();
        }
    }

    /**
     * Makes the view VISIBLE before it starts a 330 ms accelerate-decelerate slide, so the view is
     * drawn while it moves.
     */
    public final void slideUpIn(View anchorView) {
        // slides in from one view height below its final position
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF,
                0);
        animation.setDuration(330);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        anchorView.setVisibility(View.VISIBLE);
        anchorView.startAnimation(animation);
    }

    /**
     * Non-video ads can never skip. Otherwise the ad info decides, given position, duration, 5,
     * and whether more than 5000 has played; for example, at position 6000 the last argument is
     * true.
     */
    public final boolean isSkipAvailable() {
        if(!isVideoAd) {
            return false;
        }
        return adInfo != null && adInfo.isShowSkipButton(currentPosition, duration, 5, currentPosition > 5000);
    }
}
