package adsdk.internal.core.ui.widget.video;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ads.sdk.core.internal.media.video.VideoAdView;
import app.sdk.media.image.core.ImageLoader;

/**
 * A template's video area: a subclass lays out a player and a background picture, and this class
 * plays the ad on them and tells one listener how playback goes.
 */
public abstract class BaseVideoView extends FrameLayout {
    /**
     * True while the sound is off.
     */
    public boolean muted;
    private OnVideoAdListener listener;

    public BaseVideoView(Context context) {
        super(context);
        // initView must create the player view, because it is fetched right after.
        initView(context);
        getTextureVideoView().setOnVideoAdListener(new VideoAdView.OnVideoAdListener() {
            public void onVideoLoaded() {
                if (listener != null) {
                    listener.onVideoPrepared();
                }
            }

            public void onVideoStart() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            public void onVideoPause() {
                if (listener != null) {
                    listener.onVideoPause();
                }
            }

            public void onVideoResume() {
                if (listener != null) {
                    listener.onVideoResume();
                }
            }

            public void onVideoProgress(int positionMs, int totalMs) {
                if (listener != null) {
                    listener.onVideoProgress(positionMs, totalMs);
                }
            }

            public void onVideoEnd() {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }

            // A stop is not passed on to the template listener.
            public void onVideoStop() {
            }

            /** A video that cannot play counts as completed, so the template moves on. */
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }

            public void onMuteChanged(boolean mute) {
                // The flag follows the player's report, which also comes once at load.
                muted = mute;
                onMuteToggled(mute);
                if (listener != null) {
                    listener.onVolumeChanged(mute);
                }
            }

            public void hideVolumeButton() {
                if (listener != null) {
                    listener.onAudioUnavailable();
                }
            }
        });
    }

    public abstract void initView(Context context);

    public abstract ImageView getBackgroundImageView();

    public abstract TextureVideoView getTextureVideoView();

    /**
     * The player's sound was turned on or off.
     */
    public void onMuteToggled(boolean muted) {
    }

    /**
     * Lays the view out for the orientation; subclasses add their own parts.
     */
    public void onOrientationChanged(int orientation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the current orientation on attach, since no configuration change arrives for the
        // starting one.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }

    public void setOnVideoAdListener(OnVideoAdListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        // Also set here, so the flag is right before the player reports back.
        muted = mute;
        getTextureVideoView().setMute(mute);
    }

    public void setLooping(boolean looping) {
        getTextureVideoView().setLooping(looping);
    }

    /**
     * Shows the ad's picture behind the player and plays its video.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        // The picture loads only when a local copy exists; adInfo must not be null.
        if (!TextUtils.isEmpty(adInfo.getImgLocalPath())) {
            ImageLoader.with(getContext()).load(adInfo.getImgLocalPath()).into(getBackgroundImageView());
        }
        getTextureVideoView().setAdInfo(adInfo);
    }

    public void stopPlayback() {
        // Only stops playback; the player stays until its release.
        getTextureVideoView().stop();
    }

    public interface OnVideoAdListener {
        void onVideoPrepared();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoBuffering();

        void onVideoProgress(int positionMs, int totalMs);

        /** The video reached its end; the template applies the ad's skip mode. */
        void onVideoEnd();

        /** Playback is over without the skip-mode check. */
        void onVideoCompleted();

        void onVolumeChanged(boolean muted);

        void onAudioUnavailable();
    }
}
