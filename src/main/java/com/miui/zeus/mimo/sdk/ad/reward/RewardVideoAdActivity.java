/*
 * Builds a frame with two full-size layers: the video player, and the end-frame image above it
 * that stays hidden until the video ends. The player goes to a RewardAdView subclass whose
 * overridden callbacks feed tracking and the listener. Both layers share one click path, which
 * passes the tapped view's click-area tag to the click handler. A skip tap, the back key and a
 * video end without skip all lead to close, which reports the reward and closes the screen.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import ad.sdk.core.internal.click.handler.AdClickHandler;
import ads.sdk.core.internal.media.video.VideoAdView;
import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import adsdk.internal.core.common.module.ad.reward.RewardFrameCache;
import app.ad.reward.RewardAdView;
import gov.nordatec.gov.gov.gov.helper.AdInfoCache;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ViewUtils;

/**
 * The full-screen reward video. It finds the ad and its listener by the "id" extra, plays the
 * downloaded video under the reward media controller, and tells the listener when the ad is
 * shown, clicked, skipped, played to its end, rewarded and closed. The countdown (or back) skips
 * or closes once the skip hint shows; the reward is valid when the controller allows it.
 */
public class RewardVideoAdActivity extends Activity {
    private static final String TAG = "RewardVideoAdActivity";
    private BaseAdInfo adInfo;
    private RewardVideoAd.RewardVideoInteractionListener listener;
    private MonitorAdTracker<BaseAdInfo> tracker;
    private AdClickHandler<BaseAdInfo> clickHandler;
    private VideoAdView videoView;
    private RewardAdView controller;
    private ImageView endFrameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, and id 0 is then looked up in both caches.
        long id = getIntent().getLongExtra("id", 0);
        adInfo = AdInfoCache.getAdInfo(id);
        listener = RewardFrameCache.getInstance().getListener(id);
        // Both lookups must succeed. If only the listener exists, it hears the failure; either way
        // the screen finishes before any view is built. That is why onPause, onResume and
        // onDestroy check videoView for null before using it.
        if (adInfo == null || listener == null) {
            Logger.w(TAG, "no ad or listener for id " + id);
            if (listener != null) {
                listener.onAdFailed("no ad for id " + id);
            }
            finish();
            return;
        }
        tracker = new MonitorAdTracker<>(this, "mimosdk_adfeedback");
        clickHandler = new AdClickHandler<>(this, tracker);
        // One listener serves both layers; onAdClick reads the area tag set on each layer to tell
        // a video tap from an end-frame tap.
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(v);
            }
        };
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoAdView(this);
        ViewUtils.setClickAreaType(videoView, ClickAreaType.TYPE_VIDEO);
        videoView.setOnClickListener(adClick);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The video's last frame stays on screen once the video has ended.
        endFrameView = new ImageView(this);
        // The end-frame bitmap comes from the same cache as the listener, keyed by the same id.
        endFrameView.setImageBitmap(RewardFrameCache.getInstance().getFrame(id));
        endFrameView.setVisibility(View.GONE);
        ViewUtils.setClickAreaType(endFrameView, ClickAreaType.TYPE_PICTURE);
        endFrameView.setOnClickListener(adClick);
        root.addView(endFrameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Each override calls super first, so the controller's own handling runs before the
        // activity tracks the event or tells the listener.
        controller = new RewardAdView(this, videoView) {
            @Override
            public void onVideoStart() {
                super.onVideoStart();
                tracker.trackEvent(AdEvent.VIEW, adInfo);
                listener.onAdShown();
            }

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
                onVideoCompleted();
            }

            @Override
            public void onVideoError() {
                super.onVideoError();
                // A playback error reports a failure and finishes directly, without close, so
                // neither a reward nor a close event is reported.
                listener.onAdFailed("video playback failed");
                finish();
            }
        };
        controller.initViews(root);
        controller.setCountDownClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipOrClose();
            }
        });
        setContentView(root);
        // The ad reaches the player only after the controller, its callbacks and the countdown
        // listener are all in place.
        videoView.setAdInfo(adInfo);
    }

    private void onAdClick(View v) {
        ClickAreaType area = ViewUtils.getClickAreaType(v);
        // A tap is handled, tracked and reported only when the handler accepts this ad and area;
        // otherwise it does nothing.
        if (clickHandler.canHandleClick(adInfo, area)) {
            clickHandler.handleClick(adInfo, area);
            tracker.trackEvent(AdEvent.CLICK, adInfo);
            listener.onAdClicked();
        }
    }

    /**
     * With no skip hint at the end (skip mode 0) the ad closes by itself.
     */
    private void onVideoCompleted() {
        tracker.trackEvent(AdEvent.VIDEO_FINISH, adInfo);
        listener.onVideoComplete();
        // The end frame covers the finished video; when the skip hint shows, the screen stays
        // until the countdown or back is pressed.
        endFrameView.setVisibility(View.VISIBLE);
        if (!controller.shouldShowSkipButton()) {
            close();
        }
    }

    private void skipOrClose() {
        // Until the controller shows the skip hint, countdown taps and back presses are ignored,
        // so back cannot leave the screen early.
        if (!controller.shouldShowSkipButton()) {
            return;
        }
        // A skip is tracked and reported only before the video ends; after the end, the same tap
        // just closes.
        if (!controller.videoEnded) {
            tracker.trackEvent(AdEvent.SKIP, adInfo);
            listener.onVideoSkipped();
            videoView.stop();
        }
        close();
    }

    private void close() {
        // The guard turns repeated calls after finish into no-ops, so the reward and close events
        // are reported once.
        if (isFinishing()) {
            return;
        }
        // The reward is valid or not according to controller.canSkip() at the moment of closing.
        listener.onReward(controller.canSkip());
        tracker.trackEvent(AdEvent.CLOSE, adInfo);
        listener.onAdClosed();
        finish();
    }

    @Override
    public void onBackPressed() {
        skipOrClose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
            clickHandler.release();
        }
    }
}
