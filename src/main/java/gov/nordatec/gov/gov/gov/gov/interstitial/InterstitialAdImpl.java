/*
 * Loads a single interstitial ad, caches its media and then shows it. loadAd resets the readiness
 * flags and queues a one-ad request. handleAdResponse takes the first ad on a worker pool and
 * sends it down the template or the normal path. Each path takes every asset from the resource
 * cache or starts a download, and download callbacks set the flags and call checkAllReady. That
 * gate extracts a video frame when the template needs one and posts success on the main thread
 * once per load. show hands the ad to one of two UI controllers, and destroy releases them and
 * unregisters the download listener.
 */
package gov.nordatec.gov.gov.gov.gov.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIControllerNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import mimo.ads.core.internal.common.util.AdTemplates;
import mimo.ads.core.internal.common.util.BitmapUtils;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.TemplateTypes;
import mimo.ads.core.internal.common.util.ThreadPools;
import mimo.ads.core.internal.common.util.ThreadUtils;
import adsdk.internal.core.common.module.utils.file.FileUtils;
import adsdk.internal.core.common.base.util.error.AdError;
import adsdk.internal.core.common.base.util.analytics.DiagnosisTracker;
import gov.nordatec.gov.gov.gov.server.AdDispatchListener;
import ads.sdk.base.core.impl.server.ad.AdRequest;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;
import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;
import adsdk.internal.core.common.module.loader.resource.ResourceManager;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdImpl {
    private static final String TAG = "InterstitialAdImpl";

    /**
     * Shared cache from ResourceCacheFactory.getInstance(); lookups, downloads and the add and
     * remove of downloadListener all go through it.
     */
    public final ResourceManager resourceCache = ResourceCacheFactory.getInstance();
    /**
     * show uses templateController for template ads and fullScreenController for every other case;
     * destroy releases both.
     */
    public final InterstitialUIController fullScreenController = new InterstitialUIController();
    public final InterstitialUIControllerNew templateController = new InterstitialUIControllerNew();

    /**
     * The ad being loaded, set at the start of handleTemplateAd or handleNormalAd; show passes it
     * to a controller, and it is null until the first response arrives.
     */
    public BaseAdInfo adInfo;
    public InterstitialAd.InterstitialAdLoadListener loadListener;

    /**
     * Each flag becomes true when its asset is cached, downloaded or does not apply; loadFinished
     * makes checkAllReady act only once.
     */
    public boolean videoReady = false;
    public boolean imageReady = false;
    public boolean iconReady = false;
    public boolean loadFinished = false;

    /**
     * Filled by checkAllReady through extractVideoFrame and handed to templateController in show;
     * stays null for ads that need no frame.
     */
    public Bitmap videoFrameImg;
    /**
     * Set only by handleTemplateAd; extractVideoFrame reads it to pick the first or the last
     * frame.
     */
    public InterstitialTemplateType templateType;

    /**
     * Created by the first downloadResource call of a load and bound to adInfo at that moment;
     * cleared on success, download failure, a new load or destroy.
     */
    public ResourceDownloadListener downloadListener;


    /**
     * Work is moved to ThreadPools.EXECUTOR, so cache lookups and checkAllReady run off the
     * caller's thread. The order of steps is request success, then the mediation weight callback,
     * then asset handling.
     */
    public final void handleAdResponse(final List<BaseAdInfo> response) {
        ThreadPools.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // A null or empty list fails with ERROR_2001, reported directly on the worker
                // thread rather than through postLoadFailure.
                if (response == null || response.size() == 0) {
                    dispatchLoadFailed(new AdError(MimoAdError.ERROR_2001));
                    return;
                }
                // Only the first ad is used, matching adCount = 1 in loadAd.
                BaseAdInfo baseAdInfo = response.get(0);
                if (baseAdInfo == null) {
                    dispatchLoadFailed(new AdError(MimoAdError.ERROR_2001));
                    return;
                }
                notifyAdRequestSuccess();
                callBackMediation(baseAdInfo);
                // show applies the same isTemplateAd test to choose a controller, so the load path
                // and the display path agree.
                if (AdTemplates.isTemplateAd(baseAdInfo.getTemplateType())) {
                    handleTemplateAd(baseAdInfo);
                } else {
                    handleNormalAd(baseAdInfo);
                }
            }
        });
    }

    public final void handleTemplateAd(BaseAdInfo ad) {
        // adInfo must be set before any downloadResource call, because the listener created there
        // captures adInfo.
        adInfo = ad;
        // Must be set before isNeedDownloadAppIconResource is read below and before checkAllReady
        // calls extractVideoFrame.
        this.templateType = InterstitialTemplateType.typeOf(ad);

        // asset image
        final String imgUrl = ad.getAssetImageUrl();
        // An empty cached path means a miss; the image is waited on for every ad, even when its
        // URL is empty.
        String imgPath = resourceCache.getCachedPath(imgUrl);
        if (!TextUtils.isEmpty(imgPath)) {
            Logger.info(TAG, "Resource is cached: ", imgUrl);
            // is cached
            ad.setImgLocalPath(imgPath);
            imageReady = true;
        } else {
            Logger.info(TAG, "Start download resource: ", imgUrl);
            // need download
            downloadResource(imgUrl);
        }

        // The icon counts as ready without a download when the template type does not need it,
        // when its URL is empty, or when it is already cached. Only an uncached, non-empty icon
        // URL starts a download.
        if (templateType.isNeedDownloadAppIconResource()) {
            // app icon
            final String iconUrl = ad.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconPath = resourceCache.getCachedPath(iconUrl);
                if (TextUtils.isEmpty(iconPath)) {
                    Logger.info(TAG, "Start download resource: ", iconUrl);
                    // need download
                    downloadResource(iconUrl);
                } else {
                    Logger.info(TAG, "Resource is cached: ", iconUrl);
                    // is cached
                    ad.setIconLocalPath(iconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // if ad is video
        if (ad.isVideoAd()) {
            final String videoUrl = ad.getVideoUrl();
            final String videoPath = resourceCache.getCachedPath(videoUrl);
            if (TextUtils.isEmpty(videoPath)) {
                Logger.info(TAG, "Start download resource: ", videoUrl);
                // need download
                downloadResource(videoUrl);
            } else {
                Logger.info(TAG, "Resource is cached: ", videoUrl);
                // is cached
                ad.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            // A non-video ad has no video to wait for, so that flag is set at once.
            videoReady = true;
        }

        // Reports success at once when everything was cached; otherwise the download callbacks
        // call the gate again as each asset lands. Example: image cached, icon URL empty, video
        // uncached gives image and icon true, so success waits for the video download.
        checkAllReady();
    }

    /**
     * Unlike the template path, the icon is considered only for video ads, and templateType is
     * left unchanged. Example: a non-video ad with an uncached image sets video and icon ready
     * below, starts one download, and succeeds when onDownloadSuccess sets imageReady.
     */
    public final void handleNormalAd(BaseAdInfo ad) {
        adInfo = ad;
        // asset image
        final String imgUrl = ad.getAssetImageUrl();
        String imgPath = resourceCache.getCachedPath(imgUrl);
        if (!TextUtils.isEmpty(imgPath)) {
            Logger.info(TAG, "Resource is cached: ", imgUrl);
            // is cached
            ad.setImgLocalPath(imgPath);
            imageReady = true;
        } else {
            Logger.info(TAG, "Start download resource: ", imgUrl);
            // need download
            downloadResource(imgUrl);
        }

        if (ad.isVideoAd()) {
            final String videoUrl = ad.getVideoUrl();
            final String videoPath = resourceCache.getCachedPath(videoUrl);
            if (!TextUtils.isEmpty(videoPath)) {
                Logger.info(TAG, "Resource is cached: ", videoUrl);
                // is cached
                ad.setVideoLocalPath(videoPath);
                videoReady = true;
            } else {
                Logger.info(TAG, "Start download resource: ", videoUrl);
                // need download
                downloadResource(videoUrl);
            }

            // app icon
            final String iconUrl = ad.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconPath = resourceCache.getCachedPath(iconUrl);
                if (TextUtils.isEmpty(iconPath)) {
                    Logger.info(TAG, "Start download resource: ", iconUrl);
                    // need download
                    downloadResource(iconUrl);
                } else {
                    Logger.info(TAG, "Resource is cached: ", iconUrl);
                    // is cached
                    ad.setIconLocalPath(iconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            // A non-video normal ad waits on the image alone.
            videoReady = true;
            iconReady = true;
        }

        checkAllReady();
    }

    /**
     * Passes the ad's DSP weight array to the load listener when the listener's class name matches
     * one of two adapter names. The call is made by reflection on a class loaded by name. Any
     * exception, including a missing class or method or a null listener, is logged and dropped, so
     * the load goes on.
     */
    public final void callBackMediation(BaseAdInfo baseAdInfo) {
        JSONArray jsonArray = baseAdInfo.getDspWeight();
        if (jsonArray == null) {
            Logger.debug(TAG, "callBackDataToMediation:  jsonArray is null");
            return;
        }
        try {
            // Class.toString gives "class " plus the full name, so the substring test matches on
            // the fully qualified listener class.
            if (loadListener.getClass().toString().contains("MiMoAdFullScreenInterstitialAdapter") ||
                    loadListener.getClass().toString().contains("MiMoAdInterstitialAdapter")) {
                Class<?> adClass = Class.forName("com.xiaomi.ad.mediation.mimo.MediationInterstitialAdLoadListener");
                Method method = adClass.getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, baseAdInfo.getDspWeight());
            }
        } catch (Exception e) {
            Logger.error(TAG, "callBackDataToMediation:", e);
        }

    }

    /**
     * Reads the field once into a local so that the null check and the call use the same listener.
     * Runs on the calling thread and does nothing when no listener is set.
     */
    public final void dispatchLoadFailed(AdError error) {
        InterstitialAd.InterstitialAdLoadListener loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    /**
     * The first call per load registers a listener bound to adInfo, and later calls reuse it.
     * Results arrive later through its callbacks, not through a return value.
     */
    public final void downloadResource(String url) {
        if (downloadListener == null) {
            downloadListener = new ResourceDownloadListener(adInfo);
            resourceCache.addDownloadListener(downloadListener);
        }
        resourceCache.download(url);
    }

    /**
     * Moves failure reporting to the main thread; the download failure callback uses it.
     */
    public final void postLoadFailure(final AdError error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchLoadFailed(error);
            }
        });
    }

    /**
     * Shows the loaded ad; template ads use the new UI controller, all others the full-screen one.
     */
    public void show(Activity activity, InterstitialAd.InterstitialAdInteractionListener displayListener) {
        // A null activity or a missing ad falls through to the full-screen controller with those
        // same values. The frame is set before showAd so the template UI has it, though it may be
        // null.
        if (activity != null && adInfo != null && AdTemplates.isTemplateAd(adInfo.getTemplateType())) {
            templateController.setVideoFrame(videoFrameImg);
            templateController.showAd(activity, adInfo, displayListener);
        } else {
            fullScreenController.showAd(activity, adInfo, displayListener);
        }
    }

    /**
     * Returns null unless the template type is one of the two GH types or a CD template and the
     * local video file exists. A failure while decoding is logged, and whatever bitmap was
     * obtained, possibly null, is returned.
     */
    public final Bitmap extractVideoFrame() {
        // TEMPLATE_GH or  TEMPLATE_DEFAULT_GH use the first frame.
        if (templateType == InterstitialTemplateType.TEMPLATE_GH || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH || TemplateTypes.isCdTemplate(adInfo)) {
            final String localPath = adInfo.getVideoLocalPath();
            if (!FileUtils.isFileExists(localPath)) {
                return null;
            }
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(localPath);//在获取前，设置文件路径（应该只能是本地路径）
                // The two GH types take the blurred first frame, and the CD-template case takes
                // the frame near the end.
                if (templateType == InterstitialTemplateType.TEMPLATE_GH || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                    bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    bitmap = BitmapUtils.blur(bitmap);
                    Logger.debug(TAG, "retriever video first frame");
                } else {
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//ms
                    long durationMs = 0;
                    try {
                        durationMs = Long.parseLong(duration);
                    } catch (Exception e) {
                    }
                    // The duration metadata is in milliseconds but getFrameAtTime takes
                    // microseconds, so it is multiplied by 1000; a 15000 ms clip asks for the
                    // frame at 15,000,000 us, the sync frame nearest the end. A missing or
                    // unparsable duration leaves durationMs at 0, giving the first frame.
                    bitmap = retriever.getFrameAtTime(durationMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//retriever.getFrameAtTime()传递的是微秒
                    Logger.debug(TAG, "retriever video last frame");
                }
            } catch (Exception e) {
                Logger.error(TAG, "extractVideoFrame:", e);
            } finally {
                try {
                    // Errors while releasing are ignored, so the frame already obtained is still
                    // returned.
                    retriever.release();
                } catch (Exception e) {
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Completion gate for a load: success is reported only once image, video and icon flags are
     * all true. Assets that do not apply are marked ready up front so they never block this check.
     * Downloads end on several threads, so success is reported once per load.
     */
    public final synchronized void checkAllReady() {
        if (!loadFinished && imageReady && videoReady && iconReady) {
            loadFinished = true;
            // download success
            videoFrameImg = extractVideoFrame();
            notifyCacheSuccess();
            // Unregistering and clearing downloadListener lets the next load register a fresh listener
            // bound to its own ad.
            resourceCache.removeDownloadListener(downloadListener);
            downloadListener = null;
        }
    }

    /**
     * Posts to the main thread, calls onAdLoadSuccess, then records a "CACHE" diagnosis event for
     * the ad's unit id with the current time.
     */
    public final void notifyCacheSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoadSuccess();
                if (adInfo != null) {
                    DiagnosisTracker.trackAdDiagnosis(adInfo.getUpId(), adInfo, "CACHE", null, System.currentTimeMillis(), null);
                }
            }
        });
    }

    /**
     * 加载广告，当广告、视频、图标加载完毕，会回调AdLoadListener接口通知加载结果
     *
     * @param upId         广告单元id
     * @param loadListener AdLoadListener接口，当广告、视频、图标加载完毕，会回调该接口，通知加载结果。
     */
    public void loadAd(String upId, InterstitialAd.InterstitialAdLoadListener loadListener) {
        // Flags are reset before each request because checkAllReady relies on them; stale true
        // values from a previous load would report success early. A listener left by a load that
        // never finished is bound to that load's ad, so it is dropped for a fresh one.
        imageReady = false;
        videoReady = false;
        iconReady = false;
        loadFinished = false;
        resourceCache.removeDownloadListener(downloadListener);
        downloadListener = null;

        // Stored before the request is queued so that every later callback can reach it.
        this.loadListener = loadListener;
        AdRequest adRequest = new AdRequest();
        adRequest.adCount = 1;
        adRequest.upId = upId;
        // Ads go to handleAdResponse, which moves onto the worker pool; errors go straight to
        // dispatchLoadFailed on the dispatcher's callback thread.
        adRequest.listener = new AdDispatchListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                // 广告请求成功
                handleAdResponse(list);
            }

            @Override
            public void onAdsError(AdError error) {
                // 广告加载失败
                dispatchLoadFailed(error);
            }
        };
        // Queued on the shared dispatcher singleton; the results come back only through the
        // listener above.
        AdDispatcher.getInstance().enqueue(adRequest);
    }

    /**
     * Does not reset adInfo or the flags; the next loadAd resets the flags before it reuses this
     * object.
     */
    public void destroy() {
        fullScreenController.release();
        templateController.release();
        resourceCache.removeDownloadListener(downloadListener);
        downloadListener = null;
    }

    /**
     * Fired after a non-empty response and before assets are handled, so onAdRequestSuccess always
     * comes before onAdLoadSuccess for a load.
     */
    public final void notifyAdRequestSuccess() {
        Logger.debug(TAG, "notifyAdRequestSuccess");
        InterstitialAd.InterstitialAdLoadListener loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    /**
     * Inner class so download results update the outer ready flags and downloadListener directly.
     */
    public class ResourceDownloadListener implements ResourceManager.ResourceDownloadCallback {

        /**
         * The ad captured when the listener was created; URLs from the shared cache are matched
         * against this ad.
         */
        public BaseAdInfo adInfo;

        public ResourceDownloadListener(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onDownloadFailed(String url) {
            Logger.warn(TAG, "Resource download failed: " + url);
            BaseAdInfo ad = this.adInfo;
            // With no ad there are no URLs to match, so the failure is ignored.
            if (ad == null) return;

            // A failed asset image, video or icon fails the load.
            if (TextUtils.equals(url, ad.getAssetImageUrl()) || TextUtils.equals(url, ad.getVideoUrl()) || TextUtils.equals(url, ad.getIconUrl())) {
                // Unregistering ends further callbacks for this load; loadFinished stays false, so
                // the gate never reports success afterward.
                postLoadFailure(new AdError(MimoAdError.ERROR_3000));
                resourceCache.removeDownloadListener(this);
                downloadListener = null;
            }
        }

        @Override
        public void onDownloadSuccess(String url) {
            Logger.info(TAG, "Resource download successful: ", url);
            BaseAdInfo ad = this.adInfo;
            // A URL that is not one of this ad's assets sets no flag, but checkAllReady still
            // runs; the gate stays shut until all three flags are true.
            if (ad != null) {
                if (TextUtils.equals(url, ad.getAssetImageUrl())) {
                    imageReady = true;
                    this.adInfo.setImgLocalPath(resourceCache.getCachedPath(url));
                } else if (TextUtils.equals(url, this.adInfo.getVideoUrl())) {
                    videoReady = true;
                    InterstitialAdImpl.this.adInfo.setVideoLocalPath(resourceCache.getCachedPath(url));
                } else if (TextUtils.equals(url, InterstitialAdImpl.this.adInfo.getIconUrl())) {
                    iconReady = true;
                    InterstitialAdImpl.this.adInfo.setIconLocalPath(resourceCache.getCachedPath(url));
                }
            }
            checkAllReady();
        }
    }
}
