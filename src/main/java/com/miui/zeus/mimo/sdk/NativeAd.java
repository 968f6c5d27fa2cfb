package com.miui.zeus.mimo.sdk;

/**
 * The native ad's listeners: one gets the loaded ad's data, the other hears when the host's view
 * of it is shown and clicked.
 */
public class NativeAd {
    public interface NativeAdLoadListener {
        /**
         * data carries the ad's texts and URLs for the host to draw its own view.
         */
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
