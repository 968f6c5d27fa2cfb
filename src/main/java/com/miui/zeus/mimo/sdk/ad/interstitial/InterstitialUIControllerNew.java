/*
 * Shows a template interstitial in place of the plain overlay. createView, called from the
 * parent's showAd, inflates the layout for the ad's template type and puts a template video view
 * into its media slot. It then lets an InterstitialTemplateView fill the layout by calling back
 * into this class for each named view. The template's taps come back through the listener methods:
 * clicks and closes go to the parent's handling, and five-element links open a web page.
 * setVideoFrame must be called before showAd, because createView hands the frame over only once.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import interstitial.template.InterstitialTemplateView;
import interstitial.template.InterstitialVideoView2;
import interstitial.template.TemplateListener;
import interstitial.template.ViewProvider;
import mimo.ads.core.internal.common.util.AdTemplates;
import mimo.ads.core.internal.common.util.ContextChecks;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.ViewUtils;

/**
 * Shows a template interstitial ad: inflates the template's layout, hands its views to an
 * InterstitialTemplateView with the template video, and turns the template's taps into clicks,
 * closes and five-element pages.
 */
public class InterstitialUIControllerNew extends InterstitialUIController implements ViewProvider, TemplateListener {
    private Bitmap videoFrame;
    private View root;
    private InterstitialVideoView2 videoView;
    private InterstitialTemplateView templateView;

    /**
     * The frame taken from the ad's video for the template's background or cover.
     */
    public void setVideoFrame(Bitmap videoFrame) {
        this.videoFrame = videoFrame;
    }

    @Override
    protected View createView(Activity activity) {
        // root must be set first: every view lookup below, starting with getImageVideoContainer
        // two lines down, searches inside it.
        root = ViewUtils.inflate(activity, AdTemplates.getLayoutId(adInfo.getTemplateType()));
        videoView = new InterstitialVideoView2(activity);
        // The parent's release frees this player when the ad goes away.
        player = videoView.getTextureVideoView();
        getImageVideoContainer().addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        templateView = new InterstitialTemplateView();
        templateView.setAdInfo(adInfo);
        // The ad, the view provider, the frame and the listener are all handed over before
        // bindViews runs.
        templateView.setViewProvider(this);
        templateView.setBackgroundBitmap(videoFrame);
        templateView.setListener(this);
        templateView.bindViews();
        return root;
    }

    @Override
    public void release() {
        // The hint animation is canceled before the template is dropped. release also runs at the
        // start of every showAd, when templateView may still be null.
        if (templateView != null && templateView.hintHelper != null) {
            templateView.hintHelper.cancel();
        }
        templateView = null;
        super.release();
    }

    private <T extends View> T view(String name, ClickAreaType type) {
        // Looks up the id named mimo_interstitial_template_ plus the name, so "close" gives
        // mimo_interstitial_template_close. T is inferred from the caller, so a layout view of
        // another type throws ClassCastException in that getter.
        return ViewUtils.findViewWithType(root, ResourceIds.getViewId("mimo_interstitial_template_" + name), type);
    }

    @Override
    public void onAdClick(View view) {
        // A template tap goes through the parent's click check, tracking and listener call; a null
        // view counts there as a video click.
        onAdClicked(view);
    }

    @Override
    public void onFiveElementClick(View view, String url) {
        openPage(view, url);
    }

    @Override
    public void onFiveElementSecondaryClick(View view, String url) {
        // The secondary five-element tap opens its link exactly like the main one.
        openPage(view, url);
    }

    /**
     * Opens a five-element link in the SDK's web page.
     */
    private void openPage(View view, String url) {
        // A null or empty link opens nothing.
        if (!TextUtils.isEmpty(url)) {
            // The page starts from the tapped view's context, with the link in the load_url extra.
            view.getContext().startActivity(new Intent(view.getContext(), WebViewActivity.class).putExtra("load_url", url));
        }
    }

    @Override
    public void onCloseClick() {
        // Closing goes through the parent, which tracks it, tells the listener and then calls
        // release, this override included.
        onAdClosed();
    }

    @Override
    public ViewGroup getImageVideoContainer() {
        // The media slot counts as the video area; createView adds the video view to it.
        return view("media", ClickAreaType.TYPE_VIDEO);
    }

    @Override
    public ViewGroup getAdContainer() {
        return view("ad_container", ClickAreaType.TYPE_OTHER);
    }

    @Override
    public ImageView getVolumeBtnView() {
        // The volume, progress, skip, close, score, app info, mark and five-elements views are
        // looked up with no click area type.
        return view("volume", null);
    }

    @Override
    public ProgressBar getVideoProgressView() {
        return view("progress", null);
    }

    @Override
    public InterstitialVideoView2 getVideoView() {
        // The one view not looked up in the layout: the one made in createView, and null before it
        // runs.
        return videoView;
    }

    @Override
    public InterstitialSkipCountDownView getSkipCountDownView() {
        return view("skip", null);
    }

    @Override
    public ImageView getCloseBtnView() {
        return view("close", null);
    }

    @Override
    public MimoTemplateScoreView getScoreView() {
        return view("score", null);
    }

    @Override
    public ImageView getVideoBackgroundView() {
        // Taps on the background count as picture clicks.
        return view("background", ClickAreaType.TYPE_PICTURE);
    }

    @Override
    public ViewGroup getBottomContentView() {
        return view("bottom", ClickAreaType.TYPE_OTHER);
    }

    @Override
    public ViewFlipper getAppIconView() {
        return view("icon", ClickAreaType.TYPE_ICON);
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 12dp in pixels; it reads root's context, so it only works after createView.
        return ContextChecks.dpToPx(root.getContext(), 12);
    }

    @Override
    public TextView getDownloadView() {
        return view("download", ClickAreaType.TYPE_BUTTON);
    }

    @Override
    public TextView getBrandView() {
        return view("brand", ClickAreaType.TYPE_BRAND);
    }

    @Override
    public TextView getSummaryView() {
        return view("summary", ClickAreaType.TYPE_SUMMARY);
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        return view("app_info", null);
    }

    @Override
    public MimoTemplateMarkView getMarkView() {
        return view("mark", null);
    }

    @Override
    public TextView getDspView() {
        // The dsp text counts as the ad-mark click area.
        return view("dsp", ClickAreaType.TYPE_ADMARK);
    }

    @Override
    public MimoTemplateFiveElementsView getFiveElementsView() {
        return view("five_elements", null);
    }
}
