package com.miui.zeus.mimo.sdk;

/**
 * The interstitial ad's listeners: one hears how a load went, the other what happens while the
 * ad is shown.
 */
public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        /**
         * InterstitialUIController sends ERROR_3001 here when there is no ad or its activity is
         * gone.
         */
        void onRenderFail(int code, String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }
}
