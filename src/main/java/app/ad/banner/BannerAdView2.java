/*
 * Renders a banner ad inside this FrameLayout and reports creation, close and click events to a
 * BannerListener. setAdInfo picks a template layout from the ad's template type and inflates it
 * into this view. initViews then finds the child views for either the single-image layout or the
 * flipper-based layouts and wires their clicks. The ad image is decoded on a background pool and
 * applied on the UI thread, which also fills in the text, starts the flipper and runs the
 * per-template button effects before reporting success. dispatchTouchEvent records the touch
 * coordinates that every banner click passes along, and the destroyed flag stops pending work
 * after destroy.
 */
package app.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.sdk.media.image.core.ImageLoader;
import adsdk.internal.core.common.base.tracker.TouchInfo;
import mimo.ads.core.internal.common.util.AdTemplates;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.ThreadPools;
import mimo.ads.core.internal.common.util.ThreadUtils;
import mimo.ads.core.internal.common.util.ViewUtils;
import shared.common.base.core.lib.util.bitmap.BitmapOptions;

public final class BannerAdView2 extends FrameLayout {

    public Context context;

    public ImageView bannerImage;

    public ViewFlipper flipper;

    public TextView downloadView;

    public TextView summaryView;

    public ImageView nextView;

    public ImageView borderView;

    public TextView adMarkView;

    public ImageView closeView;

    public ViewGroup templateView;

    public ViewGroup bannerRoot;

    public BaseAdInfo adInfo;

    /**
     * A new object replaces this on each ACTION_DOWN, so a listener that keeps an earlier one
     * keeps its old values.
     */
    public TouchInfo touchInfo = new TouchInfo();

    /**
     * Stays zero until setAdInfo sets it from the ad's template type.
     */
    public int templateLayoutId = 0;

    public BannerListener viewListener;

    /** Set by destroy, so work posted before it no longer touches the views or reports. */
    public boolean destroyed;

    public BannerAdView2(Context context) {
        this(context, null);
    }

    public BannerAdView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setViewListener(BannerListener listener) {
        viewListener = listener;
    }

    private View.OnClickListener getBannerViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    // Passes the latest touch info recorded in dispatchTouchEvent.
                    viewListener.onBannerClicked(v, touchInfo);
                }
            }
        };
    }

    /**
     * Accepts null views, so a template that lacks a view simply leaves it unbound.
     */
    public final void bindClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The template checks compare the chosen layout id with ids looked up by name; isBannerE
     * instead reads the ad's template type and so needs adInfo to be set.
     */
    public final boolean isBataLayout() {
        return templateLayoutId == ResourceIds.getLayoutId("mimo_banner_view_layout_bata");
    }

    public final boolean isBannerC() {
        return templateLayoutId == ResourceIds.getLayoutId("mimo_banner_c");
    }

    public final boolean isBannerD() {
        return templateLayoutId == ResourceIds.getLayoutId("mimo_banner_d");
    }

    public final boolean isBannerE() {
        return adInfo.getTemplateType().equals("bannerE");
    }

    /**
     * Acts only for bannerE: it hides the border and plays the scale animation on the download
     * button, which destroy clears.
     */
    public final void playScaleAnimation() {
        if (isBannerE()) {
            borderView.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), ResourceIds.getAnimId("mimo_scale"));
            downloadView.startAnimation(anim);
        }
    }

    // Turns the download button into a solid one a second after the banner is shown.
    public final void highlightDownloadButton() {
        if (isBannerD()) {
            bindDownloadButton();
            // The 1000 ms runnable sits on the main handler and destroy does not remove it, so the
            // runnable checks destroyed before touching the button.
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    downloadView.setTextColor(Color.WHITE);
                    downloadView.setBackgroundResource(ResourceIds.getDrawableId("mimo_banner_download_solid_bg"));
                }
            }, 1000L);
        }
    }

    public final void refreshDownloadButton() {
        if (isBannerC()) {
            bindDownloadButton();
        }
    }

    /**
     * Finds the same download id that initViews uses, replaces its text with the ad's banner text,
     * and routes its taps to the banner click listener. For bannerC and bannerD this runs after
     * the image has loaded.
     */
    public final void bindDownloadButton() {
        TextView button = ViewUtils.findViewWithType(templateView,
                ResourceIds.getViewId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
        if (button != null) {
            button.setText(adInfo.getBannerText());
            button.setOnClickListener(getBannerViewClickListener());
            ViewUtils.ellipsizeOnLayout(button);
        }
    }

    /**
     * The single-image layout needs only its picture view, while the other layouts use the
     * summary, flipper, download button and border. The views common to both are found after the
     * branch. Each of them gets the shared banner click listener, except the close view, which
     * reports onCloseClicked.
     */
    public final void initViews() {
        if (!isBataLayout()) {
            summaryView = ViewUtils.findViewWithType(templateView, ResourceIds.getViewId("mimo_banner_view_summary"), ClickAreaType.TYPE_SUMMARY);
            flipper = ViewUtils.findView(templateView, ResourceIds.getViewId("mimo_banner_view_flipper"));
            downloadView = ViewUtils.findViewWithType(templateView, ResourceIds.getViewId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
            borderView = ViewUtils.findView(templateView, ResourceIds.getViewId("mimo_banner_border"));
            ImageLoader.with(context).load(ResourceIds.getDrawableId("mimo_banner_border")).into(borderView);
            bindClick(summaryView, getBannerViewClickListener());
            bindClick(downloadView, getBannerViewClickListener());
        } else {
            bannerImage = ViewUtils.findViewWithType(templateView, ResourceIds.getViewId("mimo_banner_view_image"), ClickAreaType.TYPE_PICTURE);
            bindClick(bannerImage, getBannerViewClickListener());
        }
        bannerRoot = ViewUtils.findViewWithType(templateView, ResourceIds.getViewId("mimo_banner_root"), ClickAreaType.TYPE_OTHER);
        adMarkView = ViewUtils.findViewWithType(templateView, ResourceIds.getViewId("mimo_banner_view_ad_mark"), ClickAreaType.TYPE_ADMARK);
        closeView = ViewUtils.findView(templateView, ResourceIds.getViewId("mimo_banner_view_close"));
        nextView = ViewUtils.findViewWithType(templateView, ResourceIds.getViewId("mimo_banner_ad_next"), ClickAreaType.TYPE_FORWARD);
        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(adMarkView, getBannerViewClickListener());
        bindClick(nextView, getBannerViewClickListener());
        bindClick(closeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onCloseClicked();
                }
            }
        });
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        // Cleared so that the UI updates for this ad are not dropped after an earlier destroy.
        destroyed = false;
        // templateLayoutId must be set before initViews, which branches on it.
        templateLayoutId = AdTemplates.getTemplateLayout(adInfo.getTemplateType());
        // The template is inflated into this view, and initViews then searches it for child views.
        templateView = (ViewGroup) ViewUtils.inflateIntoGroup(context, templateLayoutId, this);
        initViews();
        String path = adInfo.getImgLocalPath();
        // Without a local image path the banner fails at once and no decode is started.
        if (TextUtils.isEmpty(path)) {
            notifyCreateFailed();
        } else {
            setImage(path);
        }
    }

    /**
     * Stops the flipping and the download button animation and raises destroyed, so pending image
     * and highlight work returns without touching views or calling the listener.
     */
    public void destroy() {
        Logger.debug("BannerAdView", "destroy");
        destroyed = true;
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (downloadView != null) {
            downloadView.clearAnimation();
        }
    }

    private void setImage(final String path) {
        // Decoding runs on the background executor to keep file reading off the main thread; every
        // view change goes back through runOnUiThread.
        ThreadPools.backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path, BitmapOptions.create());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // A missing or undecodable file fails the banner instead of showing it blank.
                        if (bitmap == null) {
                            notifyCreateFailed();
                            return;
                        }
                        if (!isBataLayout()) {
                            Logger.debug("BannerAdView", "isBannerA");
                            flipper.removeAllViews();
                            // Two copies of the same bitmap fill the flipper, which swaps them
                            // every 3000 ms, and each copy carries the banner click listener.
                            for (int i = 0; i < 2; i++) {
                                ImageView imageView = (ImageView) ViewUtils.inflateDetachedWithType(context,
                                        ResourceIds.getLayoutId("mimo_banner_template_item_image"),
                                        ClickAreaType.TYPE_PICTURE);
                                imageView.setImageBitmap(bitmap);
                                imageView.setOnClickListener(getBannerViewClickListener());
                                flipper.addView(imageView);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            adMarkView.setText(adInfo.getAdMark());
                            summaryView.setText(adInfo.getSummary());
                            // Each of these three steps acts only for its own template: bannerC
                            // rebinds the download button, bannerD rebinds it and later highlights
                            // it, and bannerE animates it.
                            refreshDownloadButton();
                            highlightDownloadButton();
                            playScaleAnimation();
                        } else {
                            Logger.debug("BannerAdView", "BannerB");
                            bannerImage.setImageBitmap(bitmap);
                            adMarkView.setText(adInfo.getAdMark());
                        }
                        // For each setAdInfo call the listener hears at most one of success or
                        // failure, and neither if destroy ran before the decode finished.
                        notifyCreateSuccess();
                    }
                });
            }
        });
    }

    public void notifyCreateFailed() {
        Logger.error("BannerAdView", "notifyCreateViewFailed");
        if (viewListener != null) {
            viewListener.onCreateFailed();
        }
    }

    public void notifyCreateSuccess() {
        Logger.debug("BannerAdView", "notifyCreateViewSuccess");
        // The view is made visible only on success; on failure its visibility stays as it was.
        setVisibility(View.VISIBLE);
        if (viewListener != null) {
            viewListener.onCreateSuccess(this);
        }
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    // Records where a touch starts and ends; the data is passed along with banner clicks.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are local to this view and truncated to int. Example: a down at (10.7, 20.2)
        // and an up at (12.0, 22.9) on a 720 x 120 banner record down (10, 20), up (12, 22), width
        // 720 and height 120.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchInfo = new TouchInfo();
            touchInfo.downX = (int) event.getX();
            touchInfo.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInfo.upX = (int) event.getX();
            touchInfo.upY = (int) event.getY();
            touchInfo.width = getWidth();
            touchInfo.height = getHeight();
        }
        // Recording happens before the event is dispatched to children, so the up values are in
        // place when a child's click handler runs.
        return super.dispatchTouchEvent(event);
    }

    /**
     * onCreateSuccess passes this view, and onBannerClicked passes the tapped view along with the
     * current touch info.
     */
    public interface BannerListener {

        void onCreateFailed();

        void onCreateSuccess(BannerAdView2 view);

        void onCloseClicked();

        void onBannerClicked(View view, TouchInfo info);

    }

}
