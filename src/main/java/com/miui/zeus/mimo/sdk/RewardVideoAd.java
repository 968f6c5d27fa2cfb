package com.miui.zeus.mimo.sdk;

/**
 * The reward video ad's listeners: one hears how a load went, the other what happens while the
 * ad is shown.
 */
public class RewardVideoAd {
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface RewardVideoInteractionListener {
        void onAdShown();

        void onAdFailed(String message);

        void onAdClicked();

        void onVideoComplete();

        void onVideoSkipped();

        /**
         * Called with valid false as well, so check it before granting a reward.
         */
        void onReward(boolean valid);

        void onAdClosed();
    }
}
