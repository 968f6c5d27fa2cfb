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

    public void k() {
        stop();
    }

    public void p() {
        release();
    }

    /**
     * What the overlay tells its controller: a(View) an ad click (null for the automatic click at
     * the video's end), a() the close, and the video's steps.
     */
    public interface d {
        void a(View clicked);

        void a();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }
}
