package com.miui.zeus.mimo.sdk.video.interstitial;

import android.content.Context;
import android.view.View;

import ads.sdk.core.internal.media.video.VideoAdView;

/**
 * The full-screen video of a plain interstitial ad.
 */
public class InterstitialVideoView extends VideoAdView {
    public InterstitialVideoView(Context context) {
        super(context);
    }

    /**
     * What the overlay tells its controller: an ad click (a null view for the automatic click at
     * the video's end), the close, and the video's steps.
     */
    public interface AdListener {
        /**
         * Implementations must accept a null clicked, because that is what the automatic click at
         * the video's end passes.
         */
        void onAdClicked(View clicked);

        void onAdClosed();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }
}
