package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

import ad.sdk.core.internal.click.handler.AdClickHandler;
import ads.sdk.core.internal.media.video.VideoAdView;
import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import app.ad.interstitial.InterstitialAdView;
import app.sdk.media.image.core.ImageLoader;
import mimo.ads.core.internal.common.util.ActivityUtils;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ViewUtils;

/**
 * Shows a plain interstitial ad over the whole activity: its video (or picture) under the
 * interstitial overlay. It tracks the view, clicks and the close, sends clicks through the click
 * handler and tells the listener.
 */
public class InterstitialUIController implements InterstitialVideoView.AdListener {
    private static final String TAG = "InterstitialUIController";
    protected BaseAdInfo adInfo;
    protected InterstitialAd.InterstitialAdInteractionListener listener;
    protected MonitorAdTracker<BaseAdInfo> tracker;
    protected AdClickHandler<BaseAdInfo> clickHandler;
    /** The player to release when the ad goes away. */
    protected VideoAdView player;
    private View adView;

    /**
     * Shows the ad; with no live activity or no ad the listener hears a render failure.
     */
    public void showAd(Activity activity, BaseAdInfo adInfo, InterstitialAd.InterstitialAdInteractionListener listener) {
        // Clears any ad an earlier call put on screen first, so the controller shows one ad at a
        // time.
        release();
        this.adInfo = adInfo;
        this.listener = listener;
        // On this early return no view, tracker or click handler is made.
        if (adInfo == null || ActivityUtils.isActivityGone(activity)) {
            Logger.w(TAG, "nothing to show on");
            if (listener != null) {
                listener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
            }
            return;
        }
        // The tracker comes first because the click handler is built with it.
        tracker = new MonitorAdTracker<>(activity, "mimosdk_adfeedback");
        clickHandler = new AdClickHandler<>(activity, tracker);
        // createView reads adInfo, so adInfo must be assigned above first.
        adView = createView(activity);
        // Black behind the media; the ad then goes full size on the window's decor view, over all
        // of the activity's content.
        adView.setBackgroundColor(Color.BLACK);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(adView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // VIEW is tracked and onAdShow sent only after the view is attached.
        tracker.trackEvent(AdEvent.VIEW, adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * The full-screen video with the overlay over it; a picture ad shows its picture instead.
     */
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        InterstitialVideoView videoView = new InterstitialVideoView(activity);
        // Kept so release can free the player.
        player = videoView;
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        InterstitialAdView overlay = new InterstitialAdView(activity, videoView, adInfo);
        overlay.initViews(root);
        overlay.setAdListener(this);
        overlay.bindAdInfo(adInfo);
        // A video ad plays in videoView; otherwise the local picture goes at index 0 of the
        // overlay's container, under its other views, and the volume button and countdown are
        // hidden.
        if (adInfo.isVideoAd()) {
            videoView.setAdInfo(adInfo);
        } else {
            ImageView picture = new ImageView(activity);
            ImageLoader.with(activity).load(adInfo.getImgLocalPath()).into(picture);
            overlay.container.addView(picture, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            overlay.hideVolumeButton();
            overlay.countDownText.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * An ad click on the tapped view's area; a null view is the automatic click at the video's end.
     */
    @Override
    public void onAdClicked(View clicked) {
        ClickAreaType area = clicked == null ? ClickAreaType.TYPE_VIDEO : ViewUtils.getClickAreaType(clicked);
        // A click the handler turns down is neither tracked nor reported.
        if (!clickHandler.canHandleClick(adInfo, area)) {
            return;
        }
        clickHandler.handleClick(adInfo, area);
        tracker.trackEvent(AdEvent.CLICK, adInfo);
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * The close: tracked, told, and the ad taken off the screen.
     */
    @Override
    public void onAdClosed() {
        // Valid only after a successful showAd, since the tracker is created there.
        tracker.trackEvent(AdEvent.CLOSE, adInfo);
        if (listener != null) {
            listener.onAdClosed();
        }
        // Last, so the view is still on screen while the listener runs.
        release();
    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    @Override
    public void onVideoPause() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    @Override
    public void onVideoEnd() {
        if (listener != null) {
            listener.onVideoEnd();
        }
    }

    /**
     * Takes the ad off the screen and frees its player and click handler.
     */
    public void release() {
        // The view is removed only while it still has a parent, so a second release leaves it
        // alone.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        if (player != null) {
            player.release();
            // Nulled so a second release does not free the player again.
            player = null;
        }
        if (clickHandler != null) {
            clickHandler.release();
        }
    }
}
