/*
 * Inflates its layout into itself, looks up the parts by resource name, and adds a new video
 * player into the media container, where it sits over the picture. The view is the one click
 * listener for all five parts and the player's event listener. It forwards start, pause and resume
 * to one InteractionListener and handles player errors itself. Callers pass content through
 * setAdInfo and control playback with pauseVideo, resumeVideo and setVideoMute.
 */
package com.miui.zeus.mimo.sdk.video.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ads.sdk.core.internal.media.video.VideoAdView;
import app.sdk.media.image.core.ImageLoader;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.ViewUtils;

/**
 * The feed ad's view: its picture, with its video playing over it for a video ad, above a line
 * with its summary, its button and a close control. A tap on the picture, video, summary or
 * button goes to the listener with the view (tagged with its click area); close stops the video
 * and tells the listener.
 */
public class FeedVideoView extends LinearLayout implements VideoAdView.OnVideoAdListener, View.OnClickListener {

    /**
     * onAdClick receives the tapped view itself, so the caller can read its click-area tag to
     * learn what was hit.
     */
    public interface InteractionListener {
        void onAdClick(View clicked);

        void onClose();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }

    private final ImageView imageView;
    private final VideoAdView videoView;
    private final TextView summaryView;
    private final TextView buttonView;
    private final View closeView;
    /**
     * Null until setInteractionListener; until then every tap, including close, is ignored.
     */
    private InteractionListener listener;

    public FeedVideoView(Context context) {
        this(context, null);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout must be inflated before any of the lookups below can find their views.
        ViewUtils.inflateIntoGroup(context, ResourceIds.getLayoutId("mimo_feed_video_view"), this);
        // The three tappable parts are looked up together with a click area; close is looked up
        // without one, since its taps never reach onAdClick.
        imageView = ViewUtils.findViewWithType(this, ResourceIds.getViewId("mimo_feed_image"), ClickAreaType.TYPE_PICTURE);
        summaryView = ViewUtils.findViewWithType(this, ResourceIds.getViewId("mimo_feed_summary"), ClickAreaType.TYPE_SUMMARY);
        buttonView = ViewUtils.findViewWithType(this, ResourceIds.getViewId("mimo_feed_button"), ClickAreaType.TYPE_BUTTON);
        closeView = ViewUtils.findView(this, ResourceIds.getViewId("mimo_feed_close"));
        // The player is created in code rather than in the layout, then tagged and placed inside
        // the media container.
        videoView = new VideoAdView(context);
        ViewUtils.setClickAreaType(videoView, ClickAreaType.TYPE_VIDEO);
        videoView.setOnVideoAdListener(this);
        ViewGroup media = ViewUtils.findView(this, ResourceIds.getViewId("mimo_feed_media"));
        media.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // All five parts share this listener; onClick tells close apart from the others by
        // comparing the view itself.
        for (View v : new View[]{imageView, videoView, summaryView, buttonView, closeView}) {
            v.setOnClickListener(this);
        }
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoMute(boolean mute) {
        videoView.setMute(mute);
    }

    /**
     * Shows the ad's texts and downloaded picture, and plays its downloaded video if it has one.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        summaryView.setText(adInfo.getSummary());
        buttonView.setText(adInfo.getButtonName());
        // Without a local picture, the image view is left untouched and keeps whatever it showed
        // before.
        if (adInfo.getImgLocalPath() != null) {
            ImageLoader.with(getContext()).load(adInfo.getImgLocalPath()).into(imageView);
        }
        // A non-video ad hides the player so the picture beneath it shows.
        if (adInfo.isVideoAd()) {
            videoView.setVisibility(VISIBLE);
            videoView.setAdInfo(adInfo);
        } else {
            videoView.setVisibility(GONE);
        }
    }

    /**
     * Pauses the video.
     */
    public void pauseVideo() {
        videoView.pause();
    }

    /**
     * Resumes the video.
     */
    public void resumeVideo() {
        videoView.resume();
    }

    @Override
    public void onClick(View v) {
        // With no listener, even a close tap does nothing, and the player is not released.
        if (listener == null) {
            return;
        }
        if (v == closeView) {
            // The player is released before the listener hears onClose.
            videoView.release();
            listener.onClose();
        } else {
            listener.onAdClick(v);
        }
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

    /**
     * A video that can't play leaves the picture in its place.
     */
    @Override
    public void onVideoError() {
        videoView.setVisibility(GONE);
    }

    /**
     * The remaining callbacks (loaded, progress, end, stop, mute and volume) are not forwarded to
     * the listener.
     */
    @Override
    public void onVideoLoaded() {
    }

    @Override
    public void onVideoProgress(int positionMs, int totalMs) {
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void hideVolumeButton() {
    }
}
