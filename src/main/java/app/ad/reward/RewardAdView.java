/*
 * Provides the media controls shown over a rewarded video: a countdown label and a volume toggle,
 * inflated once by initViews into the given parent. initViews also makes this object the video
 * view's listener. Progress ticks store currentPosition and duration and rewrite the countdown,
 * while start and end switch videoEnded. Whether the skip hint appears depends on the ad info held
 * by the video view, and the effect of a countdown tap is set through setCountDownClickListener.
 */
package app.ad.reward;

import ads.sdk.core.internal.media.video.VideoAdView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.ViewUtils;

public class RewardAdView implements View.OnClickListener, VideoAdView.OnVideoAdListener {

    public VideoAdView videoView;
    public ImageView volumeButton;
    public TextView countDownText;
    public View rootView;
    public Context context;
    public boolean videoEnded;
    public long currentPosition;
    public long duration;

    public RewardAdView(Context context, VideoAdView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    public void setMute(boolean mute) {
        this.videoView.setMute(mute);
        volumeButton.setSelected(!mute);
    }

    /**
     * True once the video has ended or 30000 ms have played; for example, at position 30000 it
     * returns true.
     */
    public boolean canSkip() {
        return videoEnded || currentPosition >= 30 * 1000L;
    }


    /**
     * False when there is no video view or ad info. Otherwise the ad info decides from the
     * position, the duration, two values of 30 and false.
     */
    public boolean shouldShowSkipButton() {
        if (videoView == null) {
            return false;
        }
        BaseAdInfo adInfo = videoView.getAdInfo();
        if (adInfo == null) {
            return false;
        }
        return adInfo.isShowSkipButton(currentPosition, duration, 30L, 30L, false);
    }

    @Override
    public void onVideoProgress(int position, int total) {
        currentPosition = position;
        duration = total;
        // Remaining whole seconds, with a skip hint once skipping is allowed.
        long endTime = Math.round(Math.max(total - position, 0) / 1000.0D);
        String text = endTime + "s";
        if (shouldShowSkipButton()) {
            text = text + " | 跳过";
        }
        countDownText.setText(text);
    }


    @Override
    public void onVideoLoaded() {

    }

    @Override
    public void onMuteChanged(boolean mute) {
        setMute(mute);
    }

    @Override
    public void onVideoStart() {
        videoEnded = false;
    }

    @Override
    public void onVideoPause() {

    }


    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onVideoEnd() {
        videoEnded = true;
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

    /**
     * Does nothing if called before initViews, because countDownText is still null then.
     */
    public void setCountDownClickListener(View.OnClickListener listener) {
        if (countDownText != null) {
            countDownText.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the volume button; any other view using this listener is ignored.
        if (v.getId() == ResourceIds.getId("mimo_reward_iv_volume_button")) {
            setMute(!videoView.muted);
        }
    }

    /**
     * Inflates only once and returns early on later calls. It must run before any progress
     * callback, since onVideoProgress writes countDownText without a null check.
     */
    public void initViews(ViewGroup parent) {
        if (rootView != null) {
            return;
        }
        rootView = ViewUtils.inflateIntoGroup(context, ResourceIds.getLayout("mimo_reward_view_media_controller"), parent);

        countDownText = ViewUtils.findViewWithType(rootView, ResourceIds.getId("mimo_reward_tv_count_down"), ClickAreaType.TYPE_COUNTDOWN);
        volumeButton = ViewUtils.findView(rootView, ResourceIds.getId("mimo_reward_iv_volume_button"));

        volumeButton.setOnClickListener(this);

        videoView.setOnVideoAdListener(this);
    }
}
