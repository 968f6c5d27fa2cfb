package com.miui.zeus.mimo.sdk;

/**
 * The feed ad's listeners: one hears how a load went, the other what happens while the ad is
 * shown.
 */
public class FeedAd {
    public interface FeedLoadListener {
        void onAdRequestSuccess();

        /**
         * Separate from onAdRequestSuccess, which comes from the reply alone.
         */
        void onAdResourceCached();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface FeedInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int errorCode, String errorMsg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }
}
