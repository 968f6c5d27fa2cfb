/*
 * Sets the contract for a loaded reward video ad: subclasses show it in a given activity and free
 * it in destroy. Playback, reward, click and close events go to one listener interface.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * A loaded reward video ad: shows it full screen and tells the listener what happens.
 */
public abstract class MMRewardVideoAd {
    /**
     * Null until setInteractionListener runs; it is protected, so subclasses can report events
     * through it.
     */
    protected RewardVideoAdInteractionListener interactionListener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public abstract void showAd(Activity activity);

    public abstract void destroy();

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);
    }
}
