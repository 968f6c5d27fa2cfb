/*
 * Loads a single feed ad and makes sure its image and, for video ads, its video are cached on disk
 * before reporting the ad ready. The dispatcher's result sets adInfo and fires onAdRequestSuccess,
 * then downloadResources marks each resource ready at once (no URL, not a video ad, already
 * cached) or starts a download. The assetReady and videoReady flags are the shared state;
 * ResourceDownloadListener sets them as downloads finish, and tryFinishLoad reports
 * onAdResourceCached once both are true. View work (show, getView, setMuted, release) is passed to
 * FeedUIController and reads the adInfo that load stored, so a load must come first.
 */
package adsdk.internal.core.impl.base.ads.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import gov.nordatec.gov.gov.gov.server.AdDispatchListener;
import adsdk.internal.core.common.module.loader.resource.ResourceManager;
import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;
import ads.sdk.base.core.impl.server.ad.AdRequest;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadUtils;
import adsdk.internal.core.common.base.util.error.AdError;

import java.util.List;

/**
 * Feed广告加载与展示的业务逻辑实现。
 */
public class FeedAdImpl {

    private static final String TAG = "FeedAdImpl";

    /**
     * Stays null until a load returns at least one ad; show and getView pass it to the controller
     * as is.
     */
    public BaseAdInfo adInfo;
    public FeedAd.FeedLoadListener loadListener;
    /** 图片资源是否已就绪 */
    public boolean assetReady = false;
    /** 视频资源是否已就绪 */
    public boolean videoReady = false;
    /**
     * Created lazily by startDownload and shared by the image and video downloads, which it tells
     * apart by URL; reset to null once loading completes or fails, so the next download registers
     * a new one.
     */
    public ResourceDownloadListener downloadListener;
    public ResourceManager resourceManager;
    public FeedUIController controller;

    public FeedAdImpl() {
        resourceManager = ResourceCacheFactory.getInstance();
        controller = new FeedUIController();
    }

    /**
     * Both flags are reset so readiness left over from an earlier load cannot complete this one
     * early.
     */
    public void load(String upId, FeedAd.FeedLoadListener listener) {
        Logger.d("FeedAdImpl", "load upId=", upId);
        loadListener = listener;
        assetReady = false;
        videoReady = false;
        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.upId = upId;
        request.listener = new AdDispatchListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                // An empty or null result is reported as ERROR_2001; when several ads arrive only
                // the first is used.
                if (list == null || list.size() == 0) {
                    dispatchLoadFailed(new AdError(MimoAdError.ERROR_2001));
                    return;
                }
                Logger.i(TAG, "onLoad() onSuccess()");
                onAdInfoReady(list.get(0));
            }

            @Override
            public void onAdsError(AdError error) {
                Logger.w(TAG, "loadAndShow onFailure errorCode=" + error.getErrorCode());
                dispatchLoadFailed(error);
            }
        };
        AdDispatcher.getInstance().enqueue(request);
    }

    /**
     * Request success is dispatched before any download starts, so the listener always sees
     * onAdRequestSuccess before onAdResourceCached or a download failure.
     */
    public final void onAdInfoReady(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        dispatchRequestSuccess();
        downloadResources(adInfo);
    }

    /**
     * Example: a video ad whose image is cached but whose video is not leaves assetReady true and
     * videoReady false and starts one download; tryFinishLoad then waits for the success callback
     * for the video URL.
     */
    public final void downloadResources(BaseAdInfo adInfo) {
        String assetImageUrl = adInfo.getAssetImageUrl();
        if (!TextUtils.isEmpty(assetImageUrl)) {
            String assetImagePath = resourceManager.getCachedPath(assetImageUrl);
            if (TextUtils.isEmpty(assetImagePath)) {
                Logger.d(TAG, "Start download resource: ", assetImageUrl);
                startDownload(assetImageUrl);
            } else {
                Logger.d(TAG, "Resource is cached: ", assetImageUrl);
                adInfo.setImgLocalPath(assetImagePath);
                assetReady = true;
            }
        } else {
            // An ad with no image URL has nothing to fetch, so the image counts as ready.
            assetReady = true;
        }

        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = resourceManager.getCachedPath(videoUrl);
            if (TextUtils.isEmpty(videoPath)) {
                Logger.d(TAG, "Start download resource: ", videoUrl);
                startDownload(videoUrl);
            } else {
                Logger.d(TAG, "Resource is cached: ", videoUrl);
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        // Covers the case where nothing had to be downloaded: both flags are already true and the
        // cached callback is posted right here, with no listener ever registered.
        tryFinishLoad();
    }

    /**
     * Detaching the listener after both resources are ready keeps later download callbacks from
     * reaching this instance.
     */
    public final void tryFinishLoad() {
        if (assetReady && videoReady) {
            postResourceCached();
            resourceManager.removeDownloadListener(downloadListener);
            downloadListener = null;
        }
    }

    public final void startDownload(String downloadUrl) {
        if (downloadListener == null) {
            downloadListener = new ResourceDownloadListener();
            resourceManager.addDownloadListener(downloadListener);
        }
        resourceManager.download(downloadUrl);
    }


    /**
     * Uses whatever adInfo the last successful load stored.
     */
    public void show(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener interactionListener) {
        controller.registerInteraction(activity, container, adInfo, interactionListener);
    }

    /**
     * Each call goes through createView, which inflates a fresh layout.
     */
    public View getView() {
        if (controller != null) {
            return controller.createView(adInfo);
        }
        return null;
    }

    public void setMuted(boolean muted) {
        controller.setMuted(muted);
    }

    /** 释放资源，终止原生广告逻辑 */
    public void release() {
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * The callback is handed to ThreadUtils.post instead of being called inline.
     */
    public final void postResourceCached() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                dispatchResourceCached();
            }
        });
    }

    public final void postLoadFailedOnMain(final AdError error) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                dispatchLoadFailed(error);
            }
        });
    }

    /**
     * The listener field is read once into a local, so the null check and the call use the same
     * reference.
     */
    public final void dispatchRequestSuccess() {
        FeedAd.FeedLoadListener listener = loadListener;
        if (listener != null) {
            listener.onAdRequestSuccess();
        }
    }

    public final void dispatchResourceCached() {
        FeedAd.FeedLoadListener listener = loadListener;
        if (listener != null) {
            listener.onAdResourceCached();
        }
    }

    public final void dispatchLoadFailed(AdError error) {
        FeedAd.FeedLoadListener listener = loadListener;
        if (listener != null) {
            listener.onAdLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    /**
     * Inner class, so it updates the enclosing instance's flags and adInfo directly.
     */
    public class ResourceDownloadListener implements ResourceManager.ResourceDownloadCallback {
        @Override
        public void onDownloadFailed(String url) {
            Logger.w(TAG, "Resource download failed: " + url);
            if (adInfo == null) {
                return;
            }
            // Only a failure of this ad's own image or video URL fails the load, with ERROR_3000;
            // failures for other URLs are just logged.
            if (TextUtils.equals(url, adInfo.getAssetImageUrl()) ||
                    TextUtils.equals(url, adInfo.getVideoUrl())) {
                postLoadFailedOnMain(new AdError(MimoAdError.ERROR_3000));
                // 资源下载失败，移除回调监听
                resourceManager.removeDownloadListener(this);
                downloadListener = null;
            }
        }

        @Override
        public void onDownloadSuccess(String url) {
            Logger.d(TAG, "Resource download successful: ", url);
            // The local path is read back from the cache after a success; a URL matching neither
            // resource changes no flag, but tryFinishLoad still runs.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = true;
                    adInfo.setImgLocalPath(resourceManager.getCachedPath(url));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(resourceManager.getCachedPath(url));
                }
            }
            tryFinishLoad();
        }
    }
}
