package com.miui.zeus.mimo.sdk;

/**
 * The splash ad's public names: the listener its UI controller reports to.
 */
public class SplashAd {
    public interface SplashAdListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdLoadFailed(int errorCode, String errorMsg);

        /**
         * Carries no code or message, unlike onAdLoadFailed.
         */
        void onAdRenderFailed();
    }
}
