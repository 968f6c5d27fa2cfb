/*
 * Loads one reward ad, downloads the files it needs, and then launches the activity that shows it.
 * loadAd resets the readiness flags and queues a request for one ad. A pool thread takes the first
 * ad returned, caches it, and passes its dsp weight to a matching mediation listener before
 * calling prepareAd. prepareAd checks the asset image, app icon, screenshots and video against the
 * shared resource manager. Each one that is cached or not needed is marked ready, and the rest are
 * downloaded; the inner listener then updates the flags as results arrive. tryFinishLoad reports
 * success once all four flags are set, and showAd registers the interaction listener under the ad
 * id before starting the activity.
 */
package adsdk.internal.core.common.module.ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import gov.nordatec.gov.gov.gov.helper.AdInfoCache;
import mimo.ads.core.internal.common.util.AdTemplates;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadPools;
import mimo.ads.core.internal.common.util.ThreadUtils;
import adsdk.internal.core.common.module.utils.file.FileUtils;
import adsdk.internal.core.common.base.util.error.AdError;
import gov.nordatec.gov.gov.gov.server.AdDispatchListener;
import ads.sdk.base.core.impl.server.ad.AdRequest;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;
import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;
import adsdk.internal.core.common.module.loader.resource.ResourceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RewardVideoAdImpl {

    public Intent intent;

    public BaseAdInfo adInfo;

    public ResourceManager resourceCache;

    public RewardTemplateType templateType;

    public ResourceDownloadListener resourceListener;

    public RewardVideoAd.RewardVideoLoadListener loadListener;

    /**
     * tryFinishLoad needs all four readiness flags to be true; loadFinished stops a second success
     * from being reported for the same load.
     */
    public boolean assetReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;
    public boolean screenshotsReady = false;
    public boolean loadFinished = false;

    // 应用截屏的下载状态与本地路径
    public final Map<String, Boolean> screenshotPending = new HashMap<>();
    /**
     * screenshotPending maps a URL to true once its download has ended, whether it succeeded or
     * failed, while screenshotDownloaded maps it to true only on success. Screenshots already in
     * the cache go only into screenshotPaths.
     */
    public final Map<String, Boolean> screenshotDownloaded = new HashMap<>();
    public final Map<String, String> screenshotPaths = new HashMap<>();

    public RewardVideoAdImpl() {
        resourceCache = ResourceCacheFactory.getInstance();
    }

    /**
     * Every flag is reset and the load listener is replaced, so the same instance can run a fresh
     * load.
     */
    public void loadAd(String codeId, RewardVideoAd.RewardVideoLoadListener callback){
        loadListener = callback;
        assetReady = false;
        videoReady = false;
        iconReady = false;
        screenshotsReady = false;
        loadFinished = false;
        AdRequest request = new AdRequest();
        // Only one ad is requested, and handleAdInfos reads only the first element of the result.
        request.adCount = 1;
        request.upId = codeId;
        request.listener = new AdDispatchListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                handleAdInfos(list);
            }

            @Override
            public void onAdsError(AdError adError) {
                notifyLoadFailed(adError);
            }
        };
        AdDispatcher.getInstance().enqueue(request);
    }

    /**
     * The work runs on ThreadPools.executor, so onAdRequestSuccess and the request failures here
     * reach the listener on that pool thread and are not posted.
     */
    public final void handleAdInfos(final List<BaseAdInfo> adInfoList){
        ThreadPools.executor.submit(new Runnable() {
            @Override
            public void run() {
                if(adInfoList == null || adInfoList.size() == 0){
                    notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
                    return ;
                }
                BaseAdInfo baseAdInfo = adInfoList.get(0);
                if(baseAdInfo == null){
                    notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
                    return ;
                }
                if (loadListener != null) {
                    Logger.d("RewardVideoAdImpl", "onAdRequestSuccess");
                    loadListener.onAdRequestSuccess();
                }
                // templateType has to be set before prepareAd runs, because prepareAd reads it
                // when deciding about the icon and the screenshots.
                templateType = RewardTemplateType.typeOf(baseAdInfo);
                AdInfoCache.put(baseAdInfo.getId(),baseAdInfo);
                callBackDataToMediation(baseAdInfo);
                prepareAd(baseAdInfo);
            }
        });
    }

    /**
     * The reflective call runs only when the load listener's class name contains the adapter name.
     * It looks up setDspWeight(JSONArray) on the named class and invokes it on loadListener. Any
     * failure is logged and ignored, including a missing class, a listener of another type or a
     * null loadListener.
     */
    public final void callBackDataToMediation(BaseAdInfo baseAdInfo) {
        if (baseAdInfo.getDspWeight() == null) {
            Logger.d("RewardVideoAdImpl", "callBackDataToMediation:  jsonArray is null");
            return ;
        }
        try {
            String name = loadListener.getClass().toString();
            if (name.contains("MiMoAdRewardVideoAdapter")) {
                Class clz = Class.forName("com.xiaomi.ad.mediation.mimo.MediationRewardVideoLoadListener");
                Method method = clz.getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, baseAdInfo.getDspWeight());
            }
        } catch (Exception e) {
            Logger.w("RewardVideoAdImpl", "callBackDataToMediation:", e);
        }
    }

    /**
     * Each block below either sets its flag to true now or starts a download that leaves the flag
     * false until the download listener reports back.
     */
    public final void prepareAd(BaseAdInfo baseAdInfo){
        this.adInfo = baseAdInfo;
        String imageAdUrl = adInfo.getAssetImageUrl();
        if (!TextUtils.isEmpty(imageAdUrl)) {
            String localPath = resourceCache.getCachedPath(imageAdUrl);
            if (TextUtils.isEmpty(localPath)) {
                Logger.dWithValue("RewardVideoAdImpl", "Start download resource: ", imageAdUrl);
                downloadResource(imageAdUrl);
            } else {
                Logger.dWithValue("RewardVideoAdImpl", "Resource is cached: ", imageAdUrl);
                adInfo.setImgLocalPath(localPath);
                assetReady = true;
            }
        } else {
            assetReady = true;
        }

        // Old templates always need the icon, and new templates need it only when the template
        // type asks for it; for example, a new template whose type does not ask marks iconReady at
        // once.
        boolean needIcon = !AdTemplates.isNewTemplate(adInfo.getTemplateType()) || templateType.isNeedDownloadAppIconResource();
        if (!needIcon) {
            iconReady = true;
        } else {
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String localPath = resourceCache.getCachedPath(iconUrl);
                if (TextUtils.isEmpty(localPath)) {
                    Logger.dWithValue("RewardVideoAdImpl", "Start download resource: ", iconUrl);
                    downloadResource(iconUrl);
                } else {
                    Logger.dWithValue("RewardVideoAdImpl", "Resource is cached: ", iconUrl);
                    adInfo.setIconLocalPath(localPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        }

        // Screenshots are handled only for new-template ads of TEMPLATE_6 or
        // TEMPLATE_6_HORIZONTAL. The three maps are cleared first so entries from an earlier ad
        // are not counted.
        if (AdTemplates.isNewTemplate(adInfo.getTemplateType()) && (templateType == RewardTemplateType.TEMPLATE_6 || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL)) {
            screenshotDownloaded.clear();
            screenshotPending.clear();
            screenshotPaths.clear();
            List<String> urls = adInfo.getAppScreenshotUrls();
            // The URL list is iterated without a null check, so it must be non-null here.
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) continue;
                String local = resourceCache.getCachedPath(url);
                if (!TextUtils.isEmpty(local)) {
                    Logger.dWithValue("RewardVideoAdImpl", "Resource is cached: ", local);
                    screenshotPaths.put(url, local);
                    continue;
                }
                screenshotDownloaded.put(url, false);
                screenshotPending.put(url, false);
                Logger.dWithValue("RewardVideoAdImpl", "Start download resource: ", url);
                downloadResource(url);
            }
            // With three URLs, two of them cached and one downloading, screenshotPending holds one
            // false entry, so screenshots are not ready yet. If every URL is cached or empty, the
            // map is empty and they are ready at once.
            if (allScreenshotsReady()) {
                adInfo.setAppScreenshotsLocalPath(screenshotPaths);
                screenshotsReady = true;
            }
        } else {
            screenshotsReady = true;
        }

        // Only video ads need a local video file; for other ads videoReady is set straight away.
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String localPath = resourceCache.getCachedPath(videoUrl);
            if (TextUtils.isEmpty(localPath)) {
                Logger.dWithValue("RewardVideoAdImpl", "Start download resource: ", videoUrl);
                downloadResource(videoUrl);
            } else {
                Logger.dWithValue("RewardVideoAdImpl", "Resource is cached: ", videoUrl);
                adInfo.setVideoLocalPath(localPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // This call finishes the load when nothing needed downloading; otherwise the download
        // callbacks call tryFinishLoad later.
        tryFinishLoad();
    }

    /**
     * This is called after prepareAd, after every successful download and after the last pending
     * screenshot fails once another has arrived. The frame is extracted on the calling thread, and
     * success is posted through ThreadUtils. A null frame, when there is no video file, is still
     * cached. Success is reported once; the listener is then taken off
     * the shared manager, so later downloads (of this ad's URLs too) do not report it again.
     */
    public final synchronized void tryFinishLoad() {
        if (!loadFinished && assetReady && videoReady && iconReady && screenshotsReady) {
            loadFinished = true;
            resourceCache.removeDownloadListener(resourceListener);
            Bitmap frame = extractVideoFrame();
            // addFrame replaces any frame already stored for this ad id.
            RewardFrameCache.getInstance().addFrame(adInfo.getId(),frame);
            postLoadSuccess();
        }
    }

    /**
     * Success is handed to ThreadUtils.post, so it reaches the listener on that thread rather than
     * on the thread that finished the load.
     */
    public final void postLoadSuccess() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });
    }

    /**
     * getFrameAtTime takes microseconds, so a 15000 ms duration becomes 15,000,000 µs and gives
     * the sync frame closest to the end. A missing or unparsable duration gives 0, which is the
     * first frame. Any exception is logged and returns null.
     */
    public final Bitmap extractVideoFrame(){
        String localPath = adInfo.getVideoLocalPath();
        if(!FileUtils.isFileExists(localPath)){
            return null;
        }
        Bitmap lastFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //使用MediaMetadataRetriever获取设置
            retriever.setDataSource(localPath);
            long duration;
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                duration = Long.parseLong(durationStr);
            } catch (Exception e) {
                duration = 0;
            }
            long lastFrameTimeUs = duration * 1000;
            lastFrame = retriever.getFrameAtTime(lastFrameTimeUs,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            Logger.d("RewardVideoAdImpl","retriever video last frame");
        }catch (Exception e){
            Logger.w("RewardVideoAdImpl", "extractVideoFrame:", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return lastFrame;
    }

    /**
     * adInfo must already be set by prepareAd; any exception along the way, including a null
     * adInfo, is only logged, and no activity is started.
     */
    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener listener){
        try {
            Logger.d("RewardVideoAdImpl", "showAd()");
            adInfo.setLaunchActivity(activity);
            // The ad is stored again under its id after the launch activity is set on it.
            AdInfoCache.put(adInfo.getId(), adInfo);
            createIntent(activity);
            RewardVideoAd.RewardVideoInteractionListener cachedListener = RewardFrameCache.getInstance().getListener(adInfo.getId());
            // The listener is stored only when it differs by reference from the one already held
            // for this id.
            if(cachedListener != listener){
                RewardFrameCache.getInstance().setListener(adInfo.getId(),listener);
            }
            activity.startActivity(intent);
        }catch (Exception e){
            Logger.e("RewardVideoAdImpl","showAd:",e);
        }
    }

    /**
     * Only the interaction listener is dropped; the cached frame stays until addFrame trims it or
     * replaces it.
     */
    public void release(){
        if(adInfo != null){
            RewardFrameCache.getInstance().removeListener(adInfo.getId());
        }
    }

    /**
     * The intent carries only the ad id, and the template type picks between the new and the old
     * activity.
     */
    public final void createIntent(Activity activity) {
        if (AdTemplates.isNewTemplate(adInfo.getTemplateType())) {
            intent = new Intent(activity, RewardVideoAdActivityNew.class);
        } else {
            intent = new Intent(activity, RewardVideoAdActivity.class);
        }
        intent.putExtra("id", adInfo.getId());
    }

    /**
     * While registered, the listener hears about every URL downloaded through the manager. A URL
     * is matched against asset, icon, video and then screenshots in that order, so a URL that
     * equals more than one field is handled only by the first match.
     */
    public class ResourceDownloadListener implements ResourceManager.ResourceDownloadCallback {
        @Override
        public void onDownloadFailed(String url) {
            Logger.w("RewardVideoAdImpl", "Resource download failed: " + url);

            // Failing asset, icon or video downloads set their flag back to false.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = false;
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = false;
                } else if (screenshotPending.containsKey(url)) {
                    // A failed screenshot counts as ended but not downloaded. For example, with
                    // three screenshots where one succeeded and two failed, the last failure makes
                    // all of them ended; anyScreenshotDownloaded is then true, so screenshots
                    // become ready and the load goes on. If all three fail, screenshotsReady stays
                    // false.
                    screenshotPending.put(url, true);
                    screenshotDownloaded.put(url, false);
                    if (allScreenshotsReady()) {
                        screenshotsReady = anyScreenshotDownloaded();
                    }
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(screenshotPaths);
                        tryFinishLoad();
                    }
                }
            }

            // Error 3000 is posted when the URL is the asset, icon or video, or when every screenshot
            // has finished and none arrived. The listener is then unregistered and cleared, so the
            // next download registers a new one.
            if (adInfo != null && (
                    TextUtils.equals(url, adInfo.getAssetImageUrl()) || 
                    TextUtils.equals(url, adInfo.getVideoUrl()) || 
                    TextUtils.equals(url, adInfo.getIconUrl()) || 
                    (!screenshotsReady && allScreenshotsReady())
                )) {
                // The failure is posted through ThreadUtils in the same way as success, not
                // delivered on the download callback thread.
                postLoadFailure(new AdError(MimoAdError.ERROR_3000));
                resourceCache.removeDownloadListener(this);
                resourceListener = null;
            }
        }

        @Override
        public void onDownloadSuccess(String url) {
            Logger.dWithValue("RewardVideoAdImpl", "Resource download successful: ", url);

            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = true;
                    adInfo.setImgLocalPath(resourceCache.getCachedPath(url));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(resourceCache.getCachedPath(url));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(resourceCache.getCachedPath(url));
                }else if (screenshotPending.containsKey(url)) {
                    screenshotPending.put(url, true);
                    screenshotDownloaded.put(url, true);
                    screenshotPaths.put(url, resourceCache.getCachedPath(url));
                    if (allScreenshotsReady()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(screenshotPaths);
                    }
                }
            }

            tryFinishLoad();
        }
    }

    /**
     * The listener is created once, on the first download, and later downloads reuse it. It is
     * registered again for each download (the manager holds it once), since a finished load takes
     * it off.
     */
    public final void downloadResource(String url) {
        if (resourceListener == null) {
            resourceListener = new ResourceDownloadListener();
        }
        resourceCache.addDownloadListener(resourceListener);
        resourceCache.download(url);
    }

    /**
     * notifyLoadSuccess calls the listener directly on the current thread; postLoadSuccess is the
     * posted form.
     */
    public final void notifyLoadSuccess(){
        Logger.d("RewardVideoAdImpl", "notifyLoadSuccess");
        if(loadListener!=null){
            loadListener.onAdLoadSuccess();
        }
    }

    /**
     * With a null load listener the error is only logged.
     */
    public final void notifyLoadFailed(AdError error){
        Logger.w("RewardVideoAdImpl", "notifyLoadFailed error.code="+error.getErrorCode()+",error.msg="+error.getErrorMsg());
        if(loadListener!=null){
            loadListener.onAdLoadFailed(error.getErrorCode(),error.getErrorMsg());
        }
    }

    public final void postLoadFailure(final AdError error) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    /**
     * A null value counts as ended. For example, pending values {true, false} give false, {true,
     * true} give true, and an empty map gives true.
     */
    public final boolean allScreenshotsReady() {
        if (screenshotPending.isEmpty()) return true;
        for (Map.Entry<String, Boolean> e : screenshotPending.entrySet()) {
            if (e.getValue() != null && !e.getValue()) return false;
        }
        return true;
    }

    /**
     * An empty map gives true, so a screenshot set with no tracked downloads counts as having one.
     * Otherwise any single true value is enough, as in {false, true}.
     */
    public final boolean anyScreenshotDownloaded() {
        if (screenshotDownloaded.isEmpty()) return true;
        for (Map.Entry<String, Boolean> e : screenshotDownloaded.entrySet()) {
            if (e.getValue() != null && e.getValue()) return true;
        }
        return false;
    }
}
