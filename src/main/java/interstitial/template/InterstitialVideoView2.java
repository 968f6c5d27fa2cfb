/*
 * Video view for the interstitial template. It inflates a layout holding a texture video surface
 * and a background image, and sends taps on either of them to the template's VideoEventListener.
 * It resizes the background image when the orientation changes. Mute toggles are applied to the
 * base view first and only then reported, so the template can update its volume button to match.
 */
package interstitial.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import adsdk.internal.core.ui.widget.video.BaseVideoView;
import gov.nordatec.gov.gov.gov.helper.ClickHelper;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.ViewUtils;

@SuppressLint("ClickableViewAccessibility")
public class InterstitialVideoView2 extends BaseVideoView {

    public TextureVideoView textureView;
    public ImageView backgroundImageView;
    public VideoEventListener templateListener;
    public View contentView;

    public InterstitialVideoView2(Context context) {
        super(context);
    }

    /**
     * The mute state is applied before the listener is told, so a listener reading the view's
     * state sees the new value.
     */
    @Override
    public void onMuteToggled(boolean muted) {
        setMute(muted);
        if (templateListener != null) {
            templateListener.onMuteChanged(muted);
        }
    }

    /**
     * In landscape the background fills the height and wraps its width; otherwise it fills the
     * width. It assumes initView has already set backgroundImageView and that its layout params
     * are FrameLayout params.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        backgroundImageView.setLayoutParams(params);
    }

    @Override
    public void initView(Context context) {
        // The layout is inflated into this view itself, and the lookups below search inside that
        // inflated content.
        contentView = ViewUtils.inflateIntoGroup(context, ResourceIds.getLayoutId("mimo_interstitial_template_video"), this);
        // These lookups require the layout ids to hold a TextureVideoView and an ImageView.
        textureView = ViewUtils.findViewWithType(contentView, ResourceIds.getViewId("mimo_interstitial_view_video"), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = ViewUtils.findViewWithType(contentView, ResourceIds.getViewId("mimo_interstitial_view_background_image"), ClickAreaType.TYPE_PICTURE);
        // Both surfaces share one behaviour: a tap becomes onVideoClick, and it is ignored until
        // setTemplateVideoListener has been called.
        ClickHelper.attach(backgroundImageView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (templateListener != null) {
                    templateListener.onVideoClick(view);
                }
            }
        });
        ClickHelper.attach(textureView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (templateListener != null) {
                    templateListener.onVideoClick(view);
                }
            }
        });

    }

    public void setTemplateVideoListener(VideoEventListener templateListener) {
        this.templateListener = templateListener;
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureView;
    }

    /**
     * Implemented by InterstitialTemplateView, which turns onVideoClick into an ad click and
     * onMuteChanged into setMuted.
     */
    public interface VideoEventListener {
        void onVideoClick(View view);

        void onMuteChanged(boolean isSilent);
    }
}
