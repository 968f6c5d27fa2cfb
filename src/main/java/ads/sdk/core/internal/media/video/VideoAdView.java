/*
 * Wraps one MediaPlayer per bound ad and draws it on a Surface made from the TextureView that the
 * constructor adds. setAdInfo creates the player and prepares it asynchronously; onPrepared then
 * applies the volume, reports loaded and mute state, and starts playback unless pause came first.
 * While the video plays, a main-thread task reports progress and stops rescheduling itself once
 * the player is no longer playing. The flags prepared, paused, started and ended decide which of
 * play, pause, resume and stop may act, and release frees the player and cancels the progress
 * task.
 */
package ads.sdk.core.internal.media.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.Logger;

/**
 * The ad SDK's video player: plays an ad's downloaded video with a MediaPlayer drawn on a
 * TextureView, and tells one listener (the media controller over it) how playback goes.
 */
public class VideoAdView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoAdView";
    /**
     * Delay between progress reports: at 500 ms, onVideoProgress is called about twice per second
     * of playback.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;

    public interface OnVideoAdListener {
        void onVideoLoaded();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoProgress(int positionMs, int totalMs);

        void onVideoEnd();

        void onVideoStop();

        void onVideoError();

        void onMuteChanged(boolean muted);

        void hideVolumeButton();
    }

    /**
     * True while the sound is off.
     */
    public boolean muted;
    private BaseAdInfo adInfo;
    private OnVideoAdListener listener;
    private MediaPlayer player;
    private Surface surface;
    /**
     * Set when the player reports prepared and cleared by release; volume changes and resume act
     * only after it is set.
     */
    private boolean prepared;
    /**
     * Remembers a pause even when nothing is playing yet, so onPrepared will not start the video;
     * only resume clears it, and setAdInfo leaves it as it is.
     */
    private boolean paused;
    /**
     * Tells play whether to report start or resume; setAdInfo resets it for each new ad.
     */
    private boolean started;
    /**
     * Set by completion or stop; after that, resume and stop do nothing until setAdInfo binds a
     * new ad.
     */
    private boolean ended;
    /**
     * Kept so that a player created later by setAdInfo gets the same looping setting.
     */
    private boolean looping;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules only while the player is playing, so the loop also ends at its next run
            // if playback stopped without removeCallbacks.
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onVideoProgress(player.getCurrentPosition(), player.getDuration());
                }
                AppContext.getMainHandler().postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoAdView(Context context) {
        this(context, null);
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseAdInfo getAdInfo() {
        return adInfo;
    }

    public void setOnVideoAdListener(OnVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the ad and plays its downloaded video from the start; it starts once prepared, unless
     * paused before.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        // Frees any previous player first, so only one MediaPlayer and one progress loop exist at
        // a time.
        release();
        this.adInfo = adInfo;
        started = false;
        ended = false;
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyVolume();
                if (listener != null) {
                    listener.onVideoLoaded();
                    listener.onMuteChanged(muted);
                }
                if (!paused) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ended = true;
                AppContext.getMainHandler().removeCallbacks(progressTask);
                if (listener != null) {
                    // Reports a final position equal to the duration, so a progress bar reaches
                    // its end even though the last tick fell short of it.
                    listener.onVideoProgress(mp.getDuration(), mp.getDuration());
                    listener.onVideoEnd();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.w(TAG, "video error " + what + "/" + extra);
                fail();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(adInfo.getVideoLocalPath());
            // The surface may not exist yet; in that case onSurfaceTextureAvailable attaches it
            // once the texture is ready.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "video open failed", e);
            // A failed data source or prepare call releases the new player, leaves player null and
            // reports onVideoError.
            fail();
        }
    }

    /**
     * A looping video starts over at its end instead of ending.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    private void fail() {
        release();
        if (listener != null) {
            listener.onVideoError();
        }
    }

    /**
     * Starts or continues playback; the first start is reported as start, later ones as resume.
     */
    private void play() {
        player.start();
        // Starts the progress loop; pause, stop, completion and release remove it.
        AppContext.getMainHandler().post(progressTask);
        if (listener != null) {
            if (started) {
                listener.onVideoResume();
            } else {
                listener.onVideoStart();
            }
        }
        started = true;
    }

    public void setMute(boolean mute) {
        // The listener hears only real changes, but the volume is applied every time; before
        // preparation applyVolume does nothing.
        boolean changed = muted != mute;
        muted = mute;
        applyVolume();
        if (changed && listener != null) {
            listener.onMuteChanged(mute);
        }
    }

    private void applyVolume() {
        if (player != null && prepared) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void pause() {
        paused = true;
        // When nothing is playing, only the flag is recorded and no pause is reported.
        if (player != null && player.isPlaying()) {
            player.pause();
            AppContext.getMainHandler().removeCallbacks(progressTask);
            if (listener != null) {
                listener.onVideoPause();
            }
        }
    }

    public void resume() {
        paused = false;
        // Plays only a prepared, unfinished player that is not already playing; before
        // preparation, the cleared flag lets onPrepared start it instead.
        if (player != null && prepared && !ended && !player.isPlaying()) {
            play();
        }
    }

    /**
     * Ends playback before the video's end; the player stays until release.
     */
    public void stop() {
        if (player != null && prepared && !ended) {
            ended = true;
            // A stopped MediaPlayer has to be prepared again before it can start, and ended keeps
            // resume from calling start on it.
            player.stop();
            AppContext.getMainHandler().removeCallbacks(progressTask);
            if (listener != null) {
                listener.onVideoStop();
            }
        }
    }

    public void release() {
        AppContext.getMainHandler().removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        // player is null from here on, so pause, resume, stop, setLooping and the volume do
        // nothing until setAdInfo.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept for a player created later; setAdInfo attaches it before preparing.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture now, since the Surface
        // wrapping it was just released.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
