package com.miui.zeus.mimo.sdk.video;

import android.content.Context;
import android.util.AttributeSet;

import ads.sdk.core.internal.media.video.VideoAdView;

/**
 * The template video's player, placed from a layout: the SDK's video player on a TextureView.
 */
public class TextureVideoView extends VideoAdView {
    /**
     * Only the two-argument constructor, which is the one layout inflation calls.
     */
    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
