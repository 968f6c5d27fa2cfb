/*
 * Exercises the splash ad screen: it fetches a splash ad from the local ad server rule, shows it
 * in a FrameLayout inside a Robolectric activity and checks the texts, the countdown, clicks,
 * closes, the five-element links, release and the failure paths. Listener callbacks go into heard,
 * while events() reads the names of the actions recorded by the feedback tracker. advance moves
 * the main looper's clock by a set span, so countdown ticks and dismissal are stepped through
 * explicitly. setUp clears the tracker so each test checks only its own events.
 */
package gov.nordatec.gov.gov.gov.gov.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;

import ads.sdk.base.core.impl.server.ad.AdRequest;
import adsdk.internal.core.common.base.util.error.AdError;
import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;
import gov.nordatec.gov.gov.gov.server.AdDispatchListener;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;
import mimo.ads.core.internal.common.util.ResourceIds;
import startup.impl.core.setup.SdkInitializer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class SplashAdUIControllerTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final SplashAd.SplashAdListener listener = new SplashAd.SplashAdListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdDismissed() { heard.add("dismissed"); }
        public void onAdLoadFailed(int code, String msg) { heard.add("failed " + code); }
        public void onAdRenderFailed() { heard.add("renderFailed"); }
    };
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // The SDK and the resource cache are set up first, as fetchedAd enqueues a request and
        // downloads the image through them.
        SdkInitializer.initialize(app);
        ResourceCacheFactory.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Clearing the tracker's actions lets events() and the empty-events check see only this
        // test's actions.
        Analytics.getInstance(app).getTracker("mimosdk_adfeedback").actions.clear();
    }

    /** The splash ad from the server stand-in, with its image downloaded. */
    private static BaseAdInfo fetchedAd() throws Exception {
        // The dispatch listener puts either the first ad or the AdError into the queue; if an
        // error or nothing arrives within ten seconds, the cast or the next call fails the test.
        LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        AdRequest request = new AdRequest();
        request.upId = "splash.ad";
        request.listener = new AdDispatchListener() {
            public void onAdsLoaded(List<BaseAdInfo> ads) { answer.add(ads.get(0)); }
            public void onAdsError(AdError error) { answer.add(error); }
        };
        AdDispatcher.getInstance().enqueue(request);
        BaseAdInfo ad = (BaseAdInfo) answer.poll(10, TimeUnit.SECONDS);
        // The image is downloaded and the test waits for a cached path, since showAd needs
        // imgLocalPath set, as the failure test shows with a null path.
        ResourceCacheFactory.getInstance().download(ad.getAssetImageUrl());
        Waits.until(() -> ResourceCacheFactory.getInstance().getCachedPath(ad.getAssetImageUrl()) != null);
        ad.setImgLocalPath(ResourceCacheFactory.getInstance().getCachedPath(ad.getAssetImageUrl()));
        return ad;
    }

    /**
     * Creates a controller, shows the ad in the container and returns only once onAdShow was
     * heard.
     */
    private SplashAdUIController show(BaseAdInfo ad) {
        SplashAdUIController controller = new SplashAdUIController();
        controller.showAd(ad, container, listener);
        Waits.until(() -> heard.contains("show"));
        return controller;
    }

    /**
     * Looks a view up by its resource name through ResourceIds.
     */
    private <T extends View> T view(String name) {
        return container.findViewById(ResourceIds.getViewId(name));
    }

    /**
     * Gives the e parameter of every recorded feedback action, in the order recorded.
     */
    private static List<String> events() {
        return Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions.stream()
                .map(a -> (String) a.params.get("e")).collect(Collectors.toList());
    }

    /**
     * Runs the main-looper tasks due within ms of looper time, stepping the countdown without
     * waiting in real time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTheAdCountsDownAndTheGuardDismissesOnce() throws Exception {
        show(fetchedAd());
        TextView skip = view("mimo_splash_skip_count_down");
        List<String> ticks = new CopyOnWriteArrayList<>();
        // Records each text the skip label takes after its first one, so the first tick can be
        // checked.
        skip.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { ticks.add(s.toString()); }
        });
        // The texts come from the server's ad; the skip label starts at 5 followed by its label
        // text.
        assertEquals(List.of("Local App", "A splash ad served by the local ad server", "Open", "AD", "5 | 跳过"),
                Stream.of("brand", "summary", "download_btn", "dsp", "skip_count_down")
                        .map(n -> ((TextView) view("mimo_splash_" + n)).getText().toString()).collect(Collectors.toList()));
        assertEquals(View.VISIBLE, view("mimo_splash_five_elements").getVisibility());
        ImageView image = view("mimo_splash_background");
        // The background image is loaded asynchronously, so the test waits until its drawable
        // reports the intrinsic width of 320.
        Waits.until(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 320);
        Waits.until(() -> events().contains("VIEW"));
        // The first tick, a second in, is one step down.
        Waits.until(() -> !ticks.isEmpty());
        assertEquals("4 | 跳过", ticks.get(0));

        // Five more seconds run the countdown out and the ad is dismissed once.
        advance(5000);
        assertEquals(List.of("show", "dismissed"), heard);
        // One more second empties and hides the container but adds no second dismissed.
        advance(1000);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(List.of("show", "dismissed"), heard);
    }

    @Test
    public void tapOnAnAreaIsATrackedClickAndSkipIsAClose() throws Exception {
        // Registers a browser activity for http VIEW intents, so opening the landing page resolves
        // to an activity Robolectric records as started.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("http");
        ComponentName component = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, browser);
        BaseAdInfo ad = fetchedAd();
        show(ad);
        View button = view("mimo_splash_download_btn");
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The tap lands on the centre of the download button in window coordinates and is sent to
        // the ad's root view.
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View root = container.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Waits.until(() -> events().contains("CLICK"));
        Action click = Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions.stream()
                .filter(a -> "CLICK".equals(a.params.get("e"))).findFirst().get();
        // The CLICK action carries the tap's x as an int in upX and the root view's width.
        assertEquals((int) x, click.params.get("upX"));
        assertEquals(root.getWidth(), click.params.get("width"));
        // The click starts the landing page URL through the registered browser.
        assertEquals(ad.getLandingPageUrl(), shadowOf(app).getNextStartedActivity().getDataString());
        // After six seconds the callbacks are show, click and a single dismissed.
        advance(6000);
        assertEquals(List.of("show", "click", "dismissed"), heard);

        heard.clear();
        // The same ad is shown again; pressing skip gives one dismissed and a CLOSE event, and
        // CLICK stays at one from the first showing.
        show(ad);
        view("mimo_splash_skip_count_down").performClick();
        advance(6000);
        assertEquals(List.of("show", "dismissed"), heard);
        Waits.until(() -> events().contains("CLOSE"));
        assertEquals(1, events().stream().filter("CLICK"::equals).count());
    }

    /**
     * Returns the first child of the group whose text contains the given piece, failing with that
     * piece if none does; every child is cast to TextView.
     */
    private static TextView link(ViewGroup five, String text) {
        for (int i = 0; i < five.getChildCount(); i++) {
            TextView child = (TextView) five.getChildAt(i);
            if (child.getText().toString().contains(text)) {
                return child;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void fiveElementLinksOpenTheirPageInTheWebView() throws Exception {
        BaseAdInfo ad = fetchedAd();
        show(ad);
        ViewGroup five = view("mimo_splash_five_elements");
        // The developer line joins the version and the developer name taken from the ad.
        assertEquals("版本 1.0 | 开发者 Local Developer", link(five, "开发者").getText().toString());
        // The permission link starts WebViewActivity in a new task with the ad's permission URL in
        // load_url and its id in id.
        link(five, "权限").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ad.getAppPermission(), intent.getStringExtra("load_url"));
        assertEquals(ad.getId(), intent.getLongExtra("id", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building that activity from the intent shows the URL is loaded into its WebView, the
        // first child of the content view.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ad.getAppPermission(), shadowOf(web).getLastLoadedUrl());

        link(five, "隐私").performClick();
        assertEquals(ad.getAppPrivacy(), shadowOf(app).getNextStartedActivity().getStringExtra("load_url"));
        // Link clicks add no click or dismiss callback.
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void releaseStopsTheCountdownAndFreesTheViews() throws Exception {
        SplashAdUIController controller = show(fetchedAd());
        TextView skip = view("mimo_splash_skip_count_down");
        // release removes the ad's views at once.
        controller.release();
        assertEquals(0, container.getChildCount());
        // Both real time and looper time pass; the label stays at 5 and nothing more is heard, so
        // the countdown stopped.
        Thread.sleep(2500);
        advance(6000);
        assertEquals("5 | 跳过", skip.getText().toString());
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void adWithoutItsImageOrContainerShowsNothingAndFails() throws Exception {
        BaseAdInfo ad = fetchedAd();
        // A null container fails with 3001, then an ad without its image path fails with 3000; no
        // view is added and no feedback event is recorded.
        new SplashAdUIController().showAd(ad, null, listener);
        ad.setImgLocalPath(null);
        new SplashAdUIController().showAd(ad, container, listener);
        advance(6000);
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("failed 3001", "failed 3000"), heard);
        assertTrue(events().isEmpty());
    }

    @Test
    public void landscapeActivityGetsTheHorizontalTemplate() {
        // A null activity and the default portrait activity both give the vertical template.
        assertEquals(SplashAdTemplateType.TEMPLATE_VERTICAL, SplashAdTemplateType.typeOf(null));
        assertEquals(SplashAdTemplateType.TEMPLATE_VERTICAL, SplashAdTemplateType.typeOf(activity));
        // The landscape qualifier is read by an activity built after the change, so a new one is
        // created to check the horizontal template.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(SplashAdTemplateType.TEMPLATE_HORIZONTAL, SplashAdTemplateType.typeOf(landscape));
    }
}
