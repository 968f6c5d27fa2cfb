/*
 * Wraps the ad SDK's reward video loader for one tag id. onCreate must run before load, because
 * load uses the impl that onCreate makes. Each successful load wraps that impl in a LoadedAd,
 * which shows the ad and relays each SDK interaction callback to the interactionListener it
 * inherits from MMRewardVideoAd. The LoadedAd's showing and destroyed flags decide when the impl
 * is released.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.content.Context;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import adsdk.internal.core.common.module.ad.reward.RewardVideoAdImpl;

/**
 * Loads reward video ads for one ad unit (tag id) through the ad SDK and hands each loaded one
 * over as an {@link MMRewardVideoAd}.
 */
public class MMAdRewardVideo {
    private final String tagId;
    private RewardVideoAdImpl adImpl;

    public MMAdRewardVideo(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
        adImpl = new RewardVideoAdImpl();
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        // Taken into a local, so a later onCreate that replaces adImpl does not change which impl
        // this load's callbacks wrap.
        final RewardVideoAdImpl impl = adImpl;
        impl.loadAd(tagId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
            }

            @Override
            public void onAdLoadSuccess() {
                listener.onRewardVideoAdLoaded(new LoadedAd(impl));
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // Code and message are joined into one string. For example, code 3 and message "no
                // fill" become "3 no fill".
                listener.onRewardVideoAdLoadError(new MMAdError(code + " " + message));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    /**
     * Shows the SDK's loaded ad and passes its events on to the interaction listener. An ad
     * destroyed while it is on screen is freed when it closes, so its screen still finds it.
     */
    static class LoadedAd extends MMRewardVideoAd implements RewardVideoAd.RewardVideoInteractionListener {
        private final RewardVideoAdImpl impl;
        private boolean showing;
        private boolean destroyed;

        LoadedAd(RewardVideoAdImpl impl) {
            this.impl = impl;
        }

        @Override
        public void showAd(Activity activity) {
            showing = true;
            impl.showAd(activity, this);
        }

        @Override
        public void destroy() {
            destroyed = true;
            // While the ad is on screen, the release waits for onAdClosed; otherwise the impl is
            // freed now. For example, destroy during playback only sets destroyed, and the later
            // close does the release.
            if (!showing) {
                impl.release();
            }
        }

        @Override
        public void onAdShown() {
            // The relays read interactionListener without a null check, so it must be set before
            // showAd.
            interactionListener.onAdShown(this);
        }

        @Override
        public void onAdFailed(String message) {
            interactionListener.onAdError(this, new MMAdError(message));
        }

        @Override
        public void onAdClicked() {
            interactionListener.onAdClicked(this);
        }

        @Override
        public void onVideoComplete() {
            interactionListener.onAdVideoComplete(this);
        }

        @Override
        public void onVideoSkipped() {
            interactionListener.onAdVideoSkipped(this);
        }

        @Override
        public void onReward(boolean valid) {
            interactionListener.onAdReward(this, new MMAdReward(valid));
        }

        @Override
        public void onAdClosed() {
            // Cleared first, so a destroy made after the close releases at once.
            showing = false;
            interactionListener.onAdClosed(this);
            if (destroyed) {
                impl.release();
            }
        }
    }
}
