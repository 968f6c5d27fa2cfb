/*
 * Tests BannerAdView and BannerAdView2 for each template type: what they build (flipper, single
 * picture, border, button text and animation), how taps reach their listeners with TouchInfo
 * coordinates, and what destroy stops. fetchedAds asks AdDispatcher for two banner ads from the
 * rule's server and downloads the first ad's image for both. Other cases build a BaseAdInfo from
 * JSON with only a template type and ad mark. View creation finishes asynchronously, so tests wait
 * on heard with Waits.until.
 */
package app.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ads.sdk.base.core.impl.server.ad.AdRequest;
import adsdk.internal.core.common.base.tracker.TouchInfo;
import adsdk.internal.core.common.base.util.error.AdError;
import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;
import gov.nordatec.gov.gov.gov.helper.AdInfoCache;
import gov.nordatec.gov.gov.gov.server.AdDispatchListener;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;
import startup.impl.core.setup.SdkInitializer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class BannerViewsTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both listener adapters write here, so one list shows the order of creation, click and close.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The TouchInfo passed with each banner click, in arrival order.
     */
    private final List<TouchInfo> touches = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        SdkInitializer.initialize(app);
        // fetchedAds uses the resource cache to download the banner image.
        ResourceCacheFactory.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The banner ads of the server stand-in (bannerC with app elements, bannerD), image downloaded. */
    @SuppressWarnings("unchecked")
    private static List<BaseAdInfo> fetchedAds() throws Exception {
        // The dispatcher callback puts either the ad list or the AdError here. The cast below
        // expects a list, so an error or a 10 s timeout ends in an exception.
        LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        AdRequest request = new AdRequest();
        request.upId = "banner.ad";
        request.adCount = 2;
        request.listener = new AdDispatchListener() {
            public void onAdsLoaded(List<BaseAdInfo> ads) { answer.add(ads); }
            public void onAdsError(AdError error) { answer.add(error); }
        };
        AdDispatcher.getInstance().enqueue(request);
        List<BaseAdInfo> ads = (List<BaseAdInfo>) answer.poll(10, TimeUnit.SECONDS);
        // Only the first ad's image is downloaded, and its cached path is set on every ad, so both
        // ads show the same picture.
        String url = ads.get(0).getAssetImageUrl();
        ResourceCacheFactory.getInstance().download(url);
        Waits.until(() -> ResourceCacheFactory.getInstance().getCachedPath(url) != null);
        ads.forEach(ad -> ad.setImgLocalPath(ResourceCacheFactory.getInstance().getCachedPath(url)));
        return ads;
    }

    /**
     * Builds a minimal ad with a template type and the ad mark AD; imgLocalPath can be null, empty
     * or a missing file to test failures.
     */
    private static BaseAdInfo ad(String templateType, String imgLocalPath) {
        BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"templateType\":\"" + templateType + "\",\"adMark\":\"AD\"}", BaseAdInfo.class);
        ad.setImgLocalPath(imgLocalPath);
        return ad;
    }

    /** A tap in the middle of target, sent through the banner as the window would. */
    private static void tap(View banner, View target) {
        // Both window locations are subtracted so the point is relative to the banner, then half
        // the target's size is added to hit its centre. For a target at x 10 and width 100 in a
        // banner at x 0, x is 10 + 50 = 60.
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        banner.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at one point 50 ms apart read as a tap; idle then runs any click handling
        // posted to the main looper.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsBitmap(ImageView view) {
        // Only a drawable 320 pixels wide counts as the banner image being shown, so an empty
        // drawable does not pass.
        return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == 320;
    }

    private final BannerAdView.BannerViewListener viewListener = new BannerAdView.BannerViewListener() {
        public void onViewCreated(BannerAdView view) {
            // Adds pulsing when the guide animation already runs at creation, so tests can tell
            // templates with and without it.
            heard.add(view.guideManager != null && view.guideManager.isRunning() ? "created pulsing" : "created");
        }
        public void onViewCreateFailed() { heard.add("failed"); }
        public void onCloseClick() { heard.add("close"); }
        public void onBannerClick(View view, TouchInfo info) { heard.add("click"); touches.add(info); }
    };

    private final BannerAdView2.BannerListener listener2 = new BannerAdView2.BannerListener() {
        public void onCreateFailed() { heard.add("failed"); }
        public void onCreateSuccess(BannerAdView2 view) { heard.add("created"); }
        public void onCloseClicked() { heard.add("close"); }
        public void onBannerClicked(View view, TouchInfo info) { heard.add("click"); touches.add(info); }
    };

    @Test
    public void bindAdFlipsTheImageAnimatesTheButtonAndReportsTaps() throws Exception {
        BaseAdInfo ad = fetchedAds().get(0);
        BannerAdView view = new BannerAdView(activity);
        activity.setContentView(view);
        view.setViewListener(viewListener);
        view.bindAd(activity, ad);
        // The bannerC ad builds a flipper of two pictures and a running guide animation.
        Waits.until(() -> heard.contains("created pulsing"));
        assertEquals(2, view.flipper.getChildCount());
        assertTrue(view.flipper.isFlipping());
        Waits.until(() -> showsBitmap((ImageView) view.flipper.getChildAt(0)));
        assertEquals("安装", view.downloadView.getText().toString());
        assertEquals(ad.getSummary(), view.summaryView.getText().toString());

        tap(view, view.flipper);
        // upX is the flipper's centre measured from the banner's left edge, because tap hits the
        // flipper's middle; width is the banner's own width.
        assertEquals(view.flipper.getWidth() / 2 + view.flipper.getLeft(), touches.get(0).upX);
        assertEquals(view.getWidth(), touches.get(0).width);
        view.closeView.performClick();
        // Child 1 of the app-elements row opens the privacy page and adds no banner click.
        view.fiveElementsView.getChildAt(1).performClick();
        assertEquals(List.of("created pulsing", "click", "close"), heard);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ad.getAppPrivacy(), page.getStringExtra("load_url"));
        // The page gets the ad's privacy URL and an id under which AdInfoCache holds the same ad
        // object.
        assertSame(ad, AdInfoCache.getAdInfo(page.getLongExtra("id", 0)));

        // destroy stops the flipping and drops the guide manager.
        view.destroy();
        assertFalse(view.flipper.isFlipping());
        assertNull(view.guideManager);
    }

    @Test
    public void setAdInfoBuildsBannerDWithItsBorderAndSolidButton() throws Exception {
        BaseAdInfo ad = fetchedAds().get(1);
        BannerAdView2 view = new BannerAdView2(activity);
        activity.setContentView(view);
        view.setViewListener(listener2);
        view.setAdInfo(ad);
        Waits.until(() -> heard.contains("created"));
        assertEquals(2, view.flipper.getChildCount());
        // For this ad, child 1 of the flipper carries the downloaded picture.
        assertTrue(showsBitmap((ImageView) view.flipper.getChildAt(1)));
        assertEquals(List.of(ad.getSummary(), "AD", "安装"), List.of(view.summaryView.getText().toString(),
                view.adMarkView.getText().toString(), view.downloadView.getText().toString()));
        // The border image loads asynchronously.
        Waits.until(() -> view.borderView.getDrawable() != null);
        // The download button starts without a background and has a background and white text
        // after 1000 ms of main-looper time.
        assertNull(view.downloadView.getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Color.WHITE, view.downloadView.getCurrentTextColor());
        assertNotNull(view.downloadView.getBackground());

        tap(view, view.flipper);
        // upY is the flipper's centre measured from the banner's top.
        assertEquals(view.flipper.getHeight() / 2 + view.flipper.getTop(), touches.get(0).upY);
        view.closeView.performClick();
        assertEquals(List.of("created", "click", "close"), heard);
        view.destroy();
        assertFalse(view.flipper.isFlipping());
    }

    @Test
    public void otherTemplatesShowOnePictureOrPulseAndAdsWithoutImageFail() throws Exception {
        // Reuses the downloaded image path for hand-built ads of other templates.
        String path = fetchedAds().get(0).getImgLocalPath();
        BannerAdView picture = new BannerAdView(activity);
        picture.setViewListener(viewListener);
        picture.bindAd(activity, ad("bannerD", path));
        BannerAdView2 b = new BannerAdView2(activity);
        b.setViewListener(listener2);
        b.setAdInfo(ad("bannerB", path));
        BannerAdView2 e = new BannerAdView2(activity);
        e.setViewListener(listener2);
        e.setAdInfo(ad("bannerE", path));
        // Waits for all three views to be created and for the single pictures of bannerD and
        // bannerB to be decoded.
        Waits.until(() -> heard.size() == 3 && showsBitmap(picture.pictureView) && showsBitmap(b.bannerImage));
        assertEquals(List.of("created", "created", "created"), heard);
        // bannerD on BannerAdView shows one picture, with no flipper and no guide animation.
        assertNull(picture.flipper);
        assertNull(picture.guideManager);
        assertNull(b.flipper);
        assertEquals("AD", b.adMarkView.getText().toString());
        // bannerE hides the border and gives the download button its own label and an animation,
        // which destroy then clears.
        assertEquals(View.GONE, e.borderView.getVisibility());
        assertNotNull(e.downloadView.getAnimation());
        assertEquals("下载", e.downloadView.getText().toString());
        e.destroy();
        assertNull(e.downloadView.getAnimation());

        heard.clear();
        // A null or an empty image path fails creation.
        picture.bindAd(activity, ad("bannerC", null));
        b.setAdInfo(ad("bannerC", ""));
        // As on a device, a missing file decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        BannerAdView2 gone = new BannerAdView2(activity);
        gone.setViewListener(listener2);
        // With invalid image data refused, a path with no file behind it fails to decode, which
        // gives the third failure.
        gone.setAdInfo(ad("bannerD", path + ".gone"));
        Waits.until(() -> heard.size() == 3);
        assertEquals(List.of("failed", "failed", "failed"), heard);
    }
}
