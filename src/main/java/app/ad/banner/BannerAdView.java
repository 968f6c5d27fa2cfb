/*
 * Shows one banner ad inside this FrameLayout. bindAd picks a template from the ad info, inflates
 * its layout into this view, finds the child views, sets their texts and click handlers, then
 * loads the local image and reports success or failure to a BannerViewListener. Template 2 fills a
 * ViewFlipper with two copies of the image that alternate every 3 seconds, and starts a guide
 * animation on the download text; other templates load the image into one picture view.
 * dispatchTouchEvent records each gesture into touchPosition, which every banner click passes on.
 * Call setViewListener before bindAd so the creation callbacks arrive, and call destroy to stop
 * the flipper and the animation.
 */
package app.ad.banner;

import app.sdk.media.image.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import shared.common.base.core.lib.guide.GuideManager;
import gov.nordatec.gov.gov.gov.helper.AdInfoCache;
import adsdk.internal.core.common.base.tracker.TouchInfo;
import mimo.ads.core.internal.common.util.ActivityUtils;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ResourceIds;
import ads.sdk.internal.shared.core.utils.RoundedOutlineProvider;
import mimo.ads.core.internal.common.util.ThreadPools;
import mimo.ads.core.internal.common.util.ThreadUtils;
import mimo.ads.core.internal.common.util.ViewUtils;
import mimo.ads.core.internal.common.util.ContextChecks;

public final class BannerAdView extends FrameLayout {
    /**
     * Root returned when the template layout is inflated into this view; every child lookup in
     * bindViews starts from it.
     */
    public ViewGroup contentView;
    public ImageView pictureView;
    public ImageView closeView;
    public TextView downloadView;
    public TextView summaryView;
    public ViewGroup bannerRoot;
    public TextView adMarkView;
    public MimoTemplateFiveElementsView fiveElementsView;
    public ImageView nextView;
    /**
     * Set by bindAd and read by bindViews and openWebActivity, so it must be set before either of
     * them runs.
     */
    public BaseAdInfo adInfo;
    public BannerViewListener listener;
    /**
     * Chosen from adInfo by bindAd; it selects the layout, the five-elements styling and whether
     * setImage uses the flipper.
     */
    public BannerAdTemplateType templateType;

    public Context context;
    public Activity activity;
    /**
     * Created on first use by startDownloadAnimation, reused by later starts, and set back to null
     * by destroy.
     */
    public GuideManager guideManager;
    public ViewFlipper flipper;
    /**
     * Starts as an empty TouchInfo, so a click with no recorded touch still passes a non-null
     * object.
     */
    public TouchInfo touchPosition = new TouchInfo();
    /** Set by destroy, so image setup posted before it starts no flipping or animator. */
    public boolean destroyed;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for bindAd, which inflates the template layout with it.
        this.context = context;
    }

    /**
     * Returns a new listener on each call. It reads touchPosition when the click happens, not when
     * the listener is created, so it always passes the latest gesture.
     */
    private OnClickListener getBannerViewClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(v, touchPosition);
                }
            }
        };
    }

    /**
     * The pool task only posts the view work back to the UI thread, so image setup runs after
     * bindAd returns and must check destroyed at that point. Both branches end in
     * notifyCreateSuccess.
     */
    private void setImage(final String path) {
        ThreadPools.executor.submit(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (templateType == BannerAdTemplateType.TEMPLATE_2) {
                            // Template 2 rotates two copies of the image in the flipper
                            flipper.setOnClickListener(getBannerViewClickListener());
                            // Clearing first keeps the flipper at exactly two images if the setup
                            // runs again.
                            flipper.removeAllViews();
                            // Two image views load the same path, and each shows the default icon
                            // as placeholder and on error.
                            for (int i = 0; i < 2; i++) {
                                ImageView imageView = new ImageView(getContext());
                                ImageLoader.with(getContext())
                                        .load(path)
                                        .defaultOptions()
                                        .placeholder(ResourceIds.getDrawableId("mimo_icon_default"))
                                        .error(ResourceIds.getDrawableId("mimo_icon_default"))
                                        .into(imageView);
                                flipper.addView(imageView,
                                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                            // Outline clipping needs API 21, so on older devices the flipper keeps
                            // square corners. On newer ones the corner radius is 2.18 dp converted
                            // to pixels.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                flipper.setOutlineProvider(new RoundedOutlineProvider(ContextChecks.dpToPx(getContext(), 2.18f)));
                                flipper.setClipToOutline(true);
                            }
                            // With two children and a 3000 ms interval, the visible image switches
                            // every 3 seconds.
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            startDownloadAnimation();
                        } else {
                            ImageLoader.with(getContext())
                                    .load(path)
                                    .into(pictureView);
                            pictureView.setOnClickListener(getBannerViewClickListener());
                        }
                        // Success is reported as soon as the load has been requested on the UI
                        // thread.
                        notifyCreateSuccess();
                    }
                });
            }
        });
    }

    /**
     * Called only by bindAd, when the ad has no local image path.
     */
    public void notifyCreateFailed() {
        Logger.warn("BannerAdView", "notifyCreateViewFailed");
        if (listener != null) {
            listener.onViewCreateFailed();
        }
    }

    /**
     * Does nothing for a null view, because a template layout may not contain every view that
     * bindViews looks for.
     */
    public final void setClickListener(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * The view is made visible before the listener hears about it.
     */
    public void notifyCreateSuccess() {
        Logger.debug("BannerAdView", "notifyCreateViewSuccess");
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onViewCreated(this);
        }
    }

    /**
     * Order matters here: templateType must be set before inflation, because it supplies the
     * layout id, and before bindViews, which reads its five-elements styling. destroyed is reset
     * so a view that was destroyed and bound again can finish its image setup. With a null or
     * empty path, for example "", the views are still bound, but the call ends in
     * notifyCreateFailed and setImage never runs.
     */
    public void bindAd(Activity activity, BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.activity = activity;
        destroyed = false;
        this.templateType = BannerAdTemplateType.typeOf(adInfo);

        // The layout id also depends on whether the ad uses app elements.
        contentView = (ViewGroup) ViewUtils.inflateIntoGroup(this.context, templateType.getLayoutId(adInfo.isUseAppElements()), this);
        bindViews();
        final String path = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(path)) {
            notifyCreateFailed();
            return;
        }
        setImage(path);
    }

    /**
     * Each view is found by its resource name. Summary, download, root, ad mark and next all send
     * clicks to onBannerClick. Texts are filled from adInfo only for the views the layout
     * contains.
     */
    public final void bindViews() {
        summaryView = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_view_summary"), ClickAreaType.TYPE_SUMMARY);
        flipper = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_view_flipper"), ClickAreaType.TYPE_PICTURE);
        downloadView = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
        pictureView = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_view_image"), ClickAreaType.TYPE_PICTURE);
        bannerRoot = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_root"), ClickAreaType.TYPE_OTHER);
        adMarkView = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_view_ad_mark"), ClickAreaType.TYPE_ADMARK);

        // The close view is looked up without a click-area type, and its clicks go to onCloseClick
        // instead of onBannerClick.
        closeView = ViewUtils.findView(contentView,
                ResourceIds.getViewId("mimo_banner_view_close"));
        nextView = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_banner_ad_next"), ClickAreaType.TYPE_FORWARD);

        fiveElementsView = ViewUtils.findViewWithType(contentView,
                ResourceIds.getViewId("mimo_template_five_elements"), ClickAreaType.TYPE_OTHER);

        setClickListener(summaryView, getBannerViewClickListener());
        setClickListener(downloadView, getBannerViewClickListener());
        setClickListener(bannerRoot, getBannerViewClickListener());
        setClickListener(adMarkView, getBannerViewClickListener());
        setClickListener(nextView, getBannerViewClickListener());

        setClickListener(closeView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        if (downloadView != null) {
            downloadView.setText(adInfo.getBannerText());
        }
        if (adMarkView != null) {
            adMarkView.setText(adInfo.getAdMarkSpannable());
        }
        if (summaryView != null) {
            summaryView.setText(adInfo.getSummary());
        }

        // Privacy and permission taps both go to openWebActivity with the URL the element
        // supplies.
        if (fiveElementsView != null) {
            fiveElementsView.setTextColor(templateType.getFiveElementsTextColor());
            fiveElementsView.setFiveElements(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(), adInfo.getAppPermission(), true,
                    templateType.isFiveElementsHasShadowLayer());
            fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.OnItemClickListener() {
                @Override
                public void onPrivacyClick(View view, String url) {
                    openWebActivity(url);
                }

                @Override
                public void onPermissionClick(View view, String url) {
                    openWebActivity(url);
                }
            });
        }
    }


    /**
     * Stops looping work that would otherwise keep running after the view is gone. Clearing
     * guideManager lets startDownloadAnimation build a new animator later.
     */
    public void destroy() {
        Logger.debug("BannerAdView", "destroy");
        destroyed = true;
        // Each step checks for null because bindAd may never have run, or the layout may lack that
        // view.
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (downloadView != null) {
            downloadView.clearAnimation();
        }
        if (guideManager != null) {
            guideManager.cancel();
            guideManager = null;
        }
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public TextView getDownloadView() {
        return downloadView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and truncated to int, so an x of 120.7 is stored
        // as 120. Width and height are taken at ACTION_UP, so they give the size at the moment of
        // the click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A fresh object per gesture, so a listener holding the previous TouchInfo keeps
            // its coordinates. Between down and up the object holds only the down point.
            touchPosition = new TouchInfo();
            touchPosition.downX = (int) event.getX();
            touchPosition.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchPosition.upX = (int) event.getX();
            touchPosition.upY = (int) event.getY();
            touchPosition.width = getWidth();
            touchPosition.height = getHeight();
        }
        // Recorded on the way to the children, so the gesture of a child's click is seen.
        return super.dispatchTouchEvent(event);
    }

    public void setViewListener(BannerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the layout has no download view. A manager that is still running is
     * cancelled before it is retargeted and started again, so only one run is active at a time.
     */
    public final void startDownloadAnimation() {
        if (downloadView == null) {
            return;
        }
        if (guideManager != null && guideManager.isRunning()) {
            guideManager.cancel();
        }
        if (guideManager == null) {
            guideManager = new GuideManager(false);
        }
        guideManager.setTarget(downloadView);
        guideManager.start();
    }

    /**
     * Returns without doing anything for an empty URL or when the activity is gone. Any exception
     * is logged and not rethrown.
     */
    public final void openWebActivity(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (ActivityUtils.isActivityGone(activity)) {
                return;
            }
            // The ad is cached under its id, the same id that is passed to the web activity as the
            // "id" extra.
            AdInfoCache.put(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // NEW_TASK is set on the intent before it is started from the stored activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", adInfo.getId());
            intent.putExtra("load_url", url);
            intent.putExtra("config", "mimosdk_adfeedback");
            activity.startActivity(intent);
            Logger.info("BannerAdView","startWebActivity");
        } catch (Exception e) {
            Logger.error("BannerAdView","showWebActivity",e);
        }
    }


    /**
     * onViewCreated and onViewCreateFailed are mutually exclusive for one bindAd call;
     * onBannerClick gets the latest touch data or an empty TouchInfo if no touch was recorded.
     */
    public interface BannerViewListener {
        void onViewCreated(BannerAdView view);

        void onViewCreateFailed();

        /**
         * Fired only by clicks on the close view.
         */
        void onCloseClick();

        void onBannerClick(View view, TouchInfo touchPosition);
    }
}
