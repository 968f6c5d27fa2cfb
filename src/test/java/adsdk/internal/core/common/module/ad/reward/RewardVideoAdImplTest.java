/*
 * Drives RewardVideoAdImpl against the HTTP server of AdServerRule and checks what a reward load
 * reports to its listener: request first, then loaded once the icon, screenshots and video are
 * cached, or a failure code. The helpers clear the shared events list, call loadAd and poll with
 * Waits.until until a final event arrives. Two tests add a ResourceManager download listener to
 * impl.resourceCache that blocks inside a callback. This forces a set order of download success
 * and failure, so the load's finishing logic is tested under each ordering.
 */
package adsdk.internal.core.common.module.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import adsdk.internal.core.common.base.init.InitTaskRunner;
import adsdk.internal.core.common.module.loader.resource.ResourceManager;
import mimo.ads.core.internal.common.util.FileDirs;
import zN.zN.zN.gov.z.imageloader.HashUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdImplTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls can append here while the test thread reads the list in Waits.until and
     * assertEquals.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Records each listener call as a short string, so one assertEquals can check the whole call
     * order; a failure keeps its code, so code 3000 becomes "failed 3000".
     */
    private final RewardVideoAd.RewardVideoLoadListener listener = new RewardVideoAd.RewardVideoLoadListener() {
        @Override
        public void onAdRequestSuccess() {
            events.add("request");
        }

        @Override
        public void onAdLoadSuccess() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            events.add("failed " + code);
        }
    };

    @Before
    public void setUp() {
        // Initialises the SDK for the application before every test; the loads below depend on it.
        InitTaskRunner.runAll(app);
        shadowOf(Looper.getMainLooper()).idle(); // the SDK's own start-up step runs on the main thread
    }

    private RewardVideoAdImpl load(String upId) {
        // events is shared by every load in a test, so it is cleared first; otherwise a second
        // load would see the first one's entries.
        events.clear();
        RewardVideoAdImpl impl = new RewardVideoAdImpl();
        impl.loadAd(upId, listener);
        // Only loaded ends this wait, so a failed load never satisfies it.
        Waits.until(() -> events.contains("loaded"));
        assertEquals(Arrays.asList("request", "loaded"), events);
        return impl;
    }

    /** Loads the ad with a lost screenshot while the given listener holds a download back. */
    private void loadLostShotHolding(RewardVideoAdImpl impl, ResourceManager.ResourceDownloadCallback hold) {
        // The hold callback is registered before loadAd so it sees this load's downloads, and the
        // finally block removes it even when the wait fails, so it stays on the resource cache no
        // longer than this load.
        impl.resourceCache.addDownloadListener(hold);
        try {
            events.clear();
            impl.loadAd("reward.lost.shot", listener);
            // Waits for either final event, so a load that fails with 3000 ends the wait and then
            // fails the assertion below instead of waiting for loaded.
            Waits.until(() -> events.contains("loaded") || events.contains("failed 3000"));
        } finally {
            impl.resourceCache.removeDownloadListener(hold);
        }
        assertEquals(Arrays.asList("request", "loaded"), events);
        // Only the screenshot that downloaded is kept; the lost one is left out and does not fail
        // the load.
        assertEquals(1, impl.screenshotPaths.size());
    }

    @Test
    public void templateAdFetchesIconScreenshotsAndVideoOnceAndKeepsTheLastFrame() {
        // The cache stores this URL in the download dir under the MD5 of the URL, so the test
        // rebuilds that path to predict ad.getVideoLocalPath().
        String video = adServer.server.baseUrl() + "/files/ad_video.mp4";
        String videoPath = new File(FileDirs.getDownloadDir(app), HashUtils.md5(video)).getAbsolutePath();
        Bitmap lastFrame = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        // Robolectric's retriever shadow answers by path, so frames and the duration are
        // registered for the cache path before the load reads them.
        ShadowMediaMetadataRetriever.addFrame(videoPath, 0L, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // A duration of 2000 ms is 2,000,000 µs, the time of this frame, so the 3×5 bitmap is the
        // video's last frame, unlike the 2×2 frame at 0.
        ShadowMediaMetadataRetriever.addFrame(videoPath, 2_000_000L, lastFrame);

        RewardVideoAdImpl impl = load("reward.template6");
        BaseAdInfo ad = impl.adInfo;
        assertEquals(videoPath, ad.getVideoLocalPath());
        assertNotNull(ad.getIconLocalPath());
        assertEquals(2, impl.screenshotPaths.size());
        // sameAs compares size and pixels, so the cached frame must be the 3×5 end frame, not the
        // 2×2 first one.
        assertTrue(lastFrame.sameAs(RewardFrameCache.getInstance().getFrame(ad.getId())));
        // createIntent fills impl.intent, which must target RewardVideoAdActivityNew.
        impl.createIntent(Robolectric.buildActivity(Activity.class).get());
        assertEquals(RewardVideoAdActivityNew.class.getName(), impl.intent.getComponent().getClassName());

        // A later download of the same video (as another load makes) reports nothing more.
        impl.resourceListener.onDownloadSuccess(video);
        // After the direct onDownloadSuccess call for the same video URL, idling runs anything
        // that call posted to the main thread; events must stay unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("request", "loaded"), events);

        // Everything is cached now: the next load downloads nothing.
        assertNull(load("reward.template6").resourceListener);
    }

    @Test
    public void lastScreenshotFailingAfterAnotherArrivedFinishesTheLoad() {
        RewardVideoAdImpl impl = new RewardVideoAdImpl();
        // Holds the lost screenshot's failure until everything else has arrived.
        ResourceManager.ResourceDownloadCallback hold = new ResourceManager.ResourceDownloadCallback() {
            // Runs on the lost screenshot's failure and spins until the video, the icon and the
            // other screenshot are in, so this failure is the last thing the load sees; the 10 s
            // cap keeps a stuck load from hanging the test.
            public void onDownloadFailed(String url) {
                long end = System.currentTimeMillis() + 10_000;
                while (!(impl.videoReady && impl.iconReady && impl.screenshotPaths.size() == 1)
                        && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                try {
                    // The extra 200 ms gives the other downloads' handling time to settle before
                    // this failure returns.
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }

            public void onDownloadSuccess(String url) {
            }
        };
        // Passes only if the late failure finishes the load with loaded, rather than leaving it
        // waiting or failing with 3000.
        loadLostShotHolding(impl, hold);
    }

    @Test
    public void secondLoadWaitsForItsScreenshotsThoughOneFailsWhileAnotherIsPending() {
        // The impl has already finished one load, so this checks a second load on an impl that
        // holds earlier state.
        RewardVideoAdImpl impl = load("reward.template6");
        String lost = adServer.server.baseUrl() + "/files/lost_shot.png";
        // Holds the arriving screenshot until the lost one's failure has been taken in.
        ResourceManager.ResourceDownloadCallback hold = new ResourceManager.ResourceDownloadCallback() {
            public void onDownloadFailed(String url) {
            }

            // Blocks the successful screenshot until screenshotPending maps the lost URL to TRUE.
            // The failure is therefore handled while this screenshot is still outstanding.
            public void onDownloadSuccess(String url) {
                long end = System.currentTimeMillis() + 10_000;
                while (!Boolean.TRUE.equals(impl.screenshotPending.get(lost)) && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        };
        // The load must still end in loaded with one screenshot and must not finish early on the
        // failure.
        loadLostShotHolding(impl, hold);
    }

    @Test
    public void emptyAnswerFailsWith2001AndFailedDownloadWith3000() {
        RewardVideoAdImpl impl = new RewardVideoAdImpl();
        // The listener is set by hand because handleAdInfos is called directly, skipping the
        // network request.
        impl.loadListener = listener;
        // An empty ad list fails with 2001 before any request event.
        impl.handleAdInfos(Collections.<BaseAdInfo>emptyList());
        Waits.until(() -> events.contains("failed 2001"));
        // The server does not serve this video URL, and videoAd true means the video must be
        // downloaded, so the download fails.
        BaseAdInfo broken = GsonHolder.getGson().fromJson("{\"id\":3009,\"videoAd\":true,\"videoUrl\":\""
                + adServer.server.baseUrl() + "/files/none.mp4\"}", BaseAdInfo.class);
        impl.handleAdInfos(Collections.singletonList(broken));
        Waits.until(() -> events.contains("failed 3000"));
        // The empty list fails without a request event, while the single ad reports request first
        // and then 3000 for its failed video.
        assertEquals(Arrays.asList("failed 2001", "request", "failed 3000"), events);
    }
}
