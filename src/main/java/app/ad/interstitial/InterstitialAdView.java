/*
 * Drives the overlay UI for an interstitial video ad. initViews inflates a layout picked by the
 * ad's template type, looks up the controls, wires their clicks and registers this object as the
 * video view's listener. Playback callbacks then update the countdown text and forward pause,
 * resume, start and end to the AdListener given through setAdListener. Ending, skipping and errors
 * all lead to closeAd or handleVideoEnd, which report to the listener and may release the player.
 * The position and duration recorded on each progress tick decide whether the countdown acts as a
 * skip button, and screen templates bypass both the countdown and the release.
 */
package app.ad.interstitial;

import ads.sdk.core.internal.media.video.VideoAdView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import mimo.ads.core.internal.common.util.AdTemplates;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.TemplateTypes;
import mimo.ads.core.internal.common.util.ViewUtils;
import mimo.ads.core.internal.common.util.ContextChecks;
import shared.common.base.core.lib.util.bitmap.BitmapOptions;

public class InterstitialAdView implements VideoAdView.OnVideoAdListener {
    public ViewGroup container;
    public ImageView closeButton;
    public View adLayout;
    public InterstitialVideoView videoView;
    public ImageView volumeButton;
    public TextView titleText;
    public TextView summaryText;
    public TextView adMarkText;
    public TextView downloadButton;
    public ImageView iconView;
    public Context context;
    public TextView countDownText;
    public InterstitialVideoView.AdListener adListener;
    public BaseAdInfo adInfo;
    /**
     * Records a SKIP event when the countdown is tapped as a skip; each instance creates its own
     * tracker under a fixed name.
     */
    public MonitorAdTracker<BaseAdInfo> feedbackReporter;
    /**
     * Last playback position and total length in milliseconds, stored by onVideoProgress and read
     * by isSkipButtonVisible; position is reset to 0 on each start.
     */
    public long position;
    public long duration;

    /**
     * initViews reads adInfo's template type, so adInfo must be non-null by the time it is called.
     */
    public InterstitialAdView(Context context, InterstitialVideoView videoView, BaseAdInfo adInfo) {
        this.context = context;
        this.videoView = videoView;
        this.adInfo = adInfo;
        this.feedbackReporter = new MonitorAdTracker<>(context, "mimosdk_adfeedback");
    }

    /**
     * Runs only once, because a second call returns early when adLayout is already set. It must
     * run before bindAdInfo, setMute or any progress callback, since those use the looked-up views
     * without null checks. The volume, countdown and close views must exist in the layout, while
     * the other clickable views may be absent because bindClick skips nulls.
     */
    public void initViews(ViewGroup parent) {
        if (adLayout != null) {
            return;
        }
        adLayout = ViewUtils.inflateIntoGroup(context, AdTemplates.getLayoutId(adInfo.getTemplateType()), parent);
        container = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_ad_image_layout"), ClickAreaType.TYPE_OTHER);

        countDownText = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_tv_count_down"), ClickAreaType.TYPE_COUNTDOWN);

        volumeButton = ViewUtils.findView(adLayout, ResourceIds.getId("mimo_interstitial_iv_volume_button"));
        titleText = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_title"), ClickAreaType.TYPE_BRAND);
        summaryText = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_summary"), ClickAreaType.TYPE_SUMMARY);
        adMarkText = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_dsp"), ClickAreaType.TYPE_ADMARK);
        downloadButton = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_download_btn"), ClickAreaType.TYPE_BUTTON);
        iconView = ViewUtils.findViewWithType(adLayout, ResourceIds.getId("mimo_interstitial_icon"), ClickAreaType.TYPE_ICON);
        closeButton = ViewUtils.findView(adLayout, ResourceIds.getId("mimo_interstitial_close_img"));

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the video view's current muted flag, so the button stays in step
                // with mute changes made elsewhere.
                setMute(!videoView.muted);
            }
        });

        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown doubles as a skip control. Once skipping is allowed, a tap closes
                // the ad and logs SKIP; before that, the tap counts as an ad click.
                if (isSkipButtonVisible()) {
                    closeAd();
                    feedbackReporter.trackEvent(AdEvent.SKIP, adInfo);
                } else if (adListener != null) {
                    adListener.onAdClicked(v);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and hides the video but does not release it, unlike releaseVideo.
                videoView.stop();
                videoView.setVisibility(View.GONE);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });

        // From here on, the video view's callbacks reach this object. Each clickable area gets a
        // fresh listener that forwards to onAdClicked.
        videoView.setOnVideoAdListener(this);
        bindClick(container, createClickListener());
        bindClick(titleText, createClickListener());
        bindClick(summaryText, createClickListener());
        bindClick(adMarkText, createClickListener());
        bindClick(downloadButton, createClickListener());
        bindClick(iconView, createClickListener());
    }

    public final void releaseVideo() {
        // Screen templates keep their player; for any other template it is stopped and then
        // released.
        if (videoView != null && !TemplateTypes.isScreenTemplate(adInfo)) {
            videoView.stop();
            videoView.release();
        }
    }

    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adListener is read at click time, so a listener set after initViews still
                // receives clicks.
                if (adListener != null) {
                    adListener.onAdClicked(v);
                }
            }
        };
    }

    public void setAdListener(final InterstitialVideoView.AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fills the text from the adInfo argument, not from the stored field. The icon is replaced
     * only when a local path exists: the file is decoded and rounded on all corners with a 30 dp
     * value converted to pixels for this context.
     */
    public void bindAdInfo(BaseAdInfo adInfo) {
        titleText.setText(adInfo.getBrand());
        summaryText.setText(adInfo.getSummary());
        downloadButton.setText(adInfo.getButtonName());
        adMarkText.setText(adInfo.getAdMark());
        ViewUtils.ellipsizeOnLayout(downloadButton);
        String iconLocalPath = adInfo.getIconLocalPath();
        if (!TextUtils.isEmpty(iconLocalPath)) {
            Bitmap loadIcon = BitmapFactory.decodeFile(iconLocalPath, BitmapOptions.create());
            Bitmap icon = BitmapUtil.getRoundedCornerBitmap(loadIcon,
                    ContextChecks.dpToPx(this.context, 30), BitmapUtil.HalfType.ALL);
            this.iconView.setImageBitmap(icon);
        }
    }

    // Skip mode 0 closes the ad right away; any other mode ends the video normally.
    public final void closeAd() {
        // Screen templates always take the video-end path, whatever skip mode is returned.
        if (BaseAdInfo.getSkipMode(adInfo, 5) != 0
                || TemplateTypes.isScreenTemplate(adInfo)) {
            handleVideoEnd();
        } else {
            if (videoView != null) {
                videoView.stop();
                videoView.setVisibility(View.GONE);
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }

    @Override
    public void onVideoLoaded() {
    }

    @Override
    public void onVideoProgress(int position, int duration) {
        // Screen templates store no position and show no countdown; isSkipButtonVisible is false
        // for them in any case.
        if (TemplateTypes.isScreenTemplate(adInfo)) {
            return;
        }
        this.position = position;
        this.duration = duration;
        // Remaining whole seconds, with a skip hint once skipping is allowed.
        long leftTime = Math.max(duration - position, 0);
        // For example, duration 15000 and position 3400 leave 11600 ms, and 11.6 rounds to 12.
        // Once the position passes the duration, max clamps the remainder to 0.
        long endTime = Math.round(leftTime / 1000.0D);
        String text = String.valueOf(endTime);
        if (isSkipButtonVisible()) {
            text = text + " | 跳过";
        }
        countDownText.setText(text);
    }

    @Override
    public void onVideoError() {
        // An error is treated like a normal end, without checking the skip mode.
        handleVideoEnd();
    }

    @Override
    public void onMuteChanged(boolean mute) {
        setMute(mute);
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void hideVolumeButton() {
        if (volumeButton != null) {
            volumeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoEnd() {
        // A normal end goes through closeAd, so skip mode 0 closes the ad rather than reporting
        // onVideoEnd.
        closeAd();
    }

    @Override
    public void onVideoPause() {
        if (adListener != null) {
            adListener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (adListener != null) {
            adListener.onVideoResume();
        }
    }

    @Override
    public void onVideoStart() {
        // Resetting position stops the skip check from using a previous play's position when
        // playback restarts.
        position = 0;
        if (adListener != null) {
            adListener.onVideoStart();
        }
    }

    /**
     * Reports the end first, then releases the player (except for screen templates). If the ad
     * asks for auto-skip, it reports a click with a null view, so listeners must accept null.
     */
    public final void handleVideoEnd() {
        if (adListener != null) {
            adListener.onVideoEnd();
        }
        releaseVideo();
        if (adInfo.rewardAutoSkip() && adListener != null) {
            adListener.onAdClicked(null);

        }
    }

    public final boolean isSkipButtonVisible() {
        // BaseAdInfo.isShowSkipButton makes the decision from the current position and duration,
        // the value 5, and whether more than 5000 ms have played.
        return !TemplateTypes.isScreenTemplate(adInfo)
                && adInfo != null && adInfo.isShowSkipButton(position, duration, 5L, position > 5000L);
    }


    public void setMute(boolean isMute) {
        videoView.setMute(isMute);
        // The button is selected while sound is on, the inverse of the mute flag.
        volumeButton.setSelected(!isMute);
    }

    public final void bindClick(View targetView, View.OnClickListener listener) {
        if (targetView != null) {
            targetView.setOnClickListener(listener);
        }
    }
}
