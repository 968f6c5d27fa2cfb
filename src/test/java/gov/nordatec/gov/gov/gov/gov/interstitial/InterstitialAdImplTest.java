/*
 * Drives interstitial ad loading against the local ad server rule, recording each listener
 * callback as a string in events. The tests cover a load that downloads video, image and icon and
 * makes a changed copy of the first video frame, the failure codes for an empty answer and a
 * failed download, and a load that starts while an earlier download listener is still registered.
 * Waits.until polls for an expected entry, and events keeps the callbacks in the order they
 * arrived.
 */
package gov.nordatec.gov.gov.gov.gov.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import adsdk.internal.core.common.base.init.InitTaskRunner;
import mimo.ads.core.internal.common.util.FileDirs;
import zN.zN.zN.gov.z.imageloader.HashUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdImplTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets callbacks add entries from other threads while the test thread
     * polls and compares it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final InterstitialAd.InterstitialAdLoadListener listener = new InterstitialAd.InterstitialAdLoadListener() {
        public void onAdRequestSuccess() { events.add("request"); }
        public void onAdLoadSuccess() { events.add("loaded"); }
        public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
    };

    @Before
    public void setUp() {
        InitTaskRunner.runAll(app);
        shadowOf(Looper.getMainLooper()).idle(); // the SDK's own start-up step runs on the main thread
    }

    @Test
    public void ghTemplateAdFetchesItsFilesOnceAndBlursTheFirstFrame() {
        String video = adServer.server.baseUrl() + "/files/ad_video.mp4";
        // The video is expected in the download directory under the MD5 of its URL, so a frame can
        // be registered for that exact path before the load starts.
        String videoPath = new File(FileDirs.getDownloadDir(app), HashUtils.md5(video)).getAbsolutePath();
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        frame.setPixel(8, 8, Color.BLACK);
        // Robolectric's metadata retriever returns this 16x16 white bitmap with one black pixel as
        // frame 0 of that video file.
        ShadowMediaMetadataRetriever.addFrame(videoPath, 0L, frame);

        InterstitialAdImpl impl = new InterstitialAdImpl();
        impl.loadAd("interstitial.gh", listener);
        Waits.until(() -> events.contains("loaded"));
        BaseAdInfo ad = impl.adInfo;
        assertEquals(videoPath, ad.getVideoLocalPath());
        assertNotNull(ad.getImgLocalPath());
        assertNotNull(ad.getIconLocalPath());
        // The frame image keeps the 16-pixel width but is not the same as the source bitmap, so
        // the load changed it rather than storing it as is.
        assertEquals(16, impl.videoFrameImg.getWidth());
        assertFalse(frame.sameAs(impl.videoFrameImg));

        // A download that ends while the listener is being taken off reports nothing more.
        impl.new ResourceDownloadListener(ad).onDownloadSuccess(video);
        // Idling the main looper runs anything the late success posted; events must still hold
        // only the request and the load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("request", "loaded"), events);
    }

    @Test
    public void emptyAnswerFailsWith2001AndAFailedDownloadWith3000() {
        InterstitialAdImpl impl = new InterstitialAdImpl();
        // handleAdResponse is called directly here, so the listener is set by hand instead of
        // through loadAd.
        impl.loadListener = listener;
        // An empty ad list fails with 2001 and reports no request event.
        impl.handleAdResponse(Collections.<BaseAdInfo>emptyList());
        Waits.until(() -> events.contains("failed 2001"));
        // An ad read straight from JSON whose image URL names a file the server does not have; its
        // download fails with 3000, after the request event.
        BaseAdInfo broken = GsonHolder.getGson().fromJson("{\"id\":5009,\"assetImageUrl\":\""
                + adServer.server.baseUrl() + "/files/none.png\"}", BaseAdInfo.class);
        impl.handleAdResponse(Collections.singletonList(broken));
        Waits.until(() -> events.contains("failed 3000"));
        assertEquals(List.of("failed 2001", "request", "failed 3000"), events);

        events.clear();
        // The lost.video unit gives an ad whose video cannot be fetched; after the failure the
        // download listener is cleared to null.
        impl.loadAd("interstitial.lost.video", listener);
        Waits.until(() -> events.contains("failed 3000"));
        assertEquals(List.of("request", "failed 3000"), events);
        assertNull(impl.downloadListener);
    }

    @Test
    public void newLoadAfterAStalledOneUsesAListenerForItsOwnAd() {
        InterstitialAdImpl impl = new InterstitialAdImpl();
        // A stalled load leaves its listener, bound to its own ad, registered.
        impl.downloadListener = impl.new ResourceDownloadListener(new BaseAdInfo());
        // Registering it with the resource cache recreates the stalled state; the new load must
        // still finish and set its own ad's video path.
        impl.resourceCache.addDownloadListener(impl.downloadListener);
        impl.loadAd("interstitial.ad", listener);
        Waits.until(() -> events.contains("loaded"));
        assertNotNull(impl.adInfo.getVideoLocalPath());
    }
}
