/*
 * Exercises native ad load, bind and destroy against the local ad server that AdServerRule
 * provides, with the unit id choosing the response. Listener callbacks write into copy-on-write
 * lists, so the test thread can read them while callbacks add to them. Analytics events are read
 * back from the in-memory feedback tracker's recorded actions. setUp clears those actions and
 * places the root view in a visible activity window so exposure can be reported.
 */
package ads.sdk.core.internal.common.module.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xiaomi.analytics.Analytics;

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
import java.util.stream.Collectors;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class NativeAdImplTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Failure codes as "failed <code>" plus "show" and "click", in arrival order.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<NativeAdData> loaded = new CopyOnWriteArrayList<>();
    private final NativeAd.NativeAdLoadListener loadListener = new NativeAd.NativeAdLoadListener() {
        public void onAdLoadSuccess(NativeAdData data) { loaded.add(data); }
        public void onAdLoadFailed(int code, String msg) { heard.add("failed " + code); }
    };
    private final NativeAd.NativeAdInteractionListener shown = new NativeAd.NativeAdInteractionListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
    };
    private FrameLayout root;

    @Before
    public void setUp() {
        SdkInitializer.initialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // The host window reports the app visible, as the system does for a shown activity.
        root.getViewRootImpl().dispatchAppVisibility(true);
        // Clears earlier tests' feedback events so events() only sees this test's.
        Analytics.getInstance(app).getTracker("mimosdk_adfeedback").actions.clear();
    }

    private NativeAdImpl load(String upId) {
        NativeAdImpl ad = new NativeAdImpl();
        ad.loadAd(upId, loadListener);
        // Polls until either a success or a failure callback has arrived.
        Waits.until(() -> !loaded.isEmpty() || !heard.isEmpty());
        return ad;
    }

    /**
     * Maps each recorded action to its "e" parameter, the event name such as VIEW or CLICK.
     */
    private static List<String> events() {
        return Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions.stream()
                .map(a -> (String) a.params.get("e")).collect(Collectors.toList());
    }

    @Test
    public void loadsOneAdAndHandsItsDataOn() {
        load("native.ad");
        NativeAdData data = loaded.get(0);
        assertEquals(List.of("Placeholder native ad", "A native ad served by the local ad server", "Install", "AD",
                "Local App", "Local Developer", "1.0"), List.of(data.getTitle(), data.getDesc(), data.getButtonText(),
                data.getAdMark(), data.getAppName(), data.getAppDeveloper(), data.getAppVersion()));
        assertEquals(2, data.getAdStyle());
        assertEquals(1, data.getAdType());
        assertTrue(data.getImageList().get(0).endsWith("/files/ad_image.png"));

        // Without app elements the ad hands on no app details.
        loaded.clear();
        // The image unit's response has no app elements, so the app fields stay null.
        load("image.ad");
        assertEquals("Placeholder image ad", loaded.get(0).getTitle());
        assertNull(loaded.get(0).getAppName());
    }

    @Test
    public void unknownUnitFailsTheLoad() {
        load("native.none");
        // An unknown unit fails with code 2001 and delivers no data.
        assertEquals(List.of("failed 2001"), heard);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void boundViewReportsItsExposureOnceAndItsClicks() {
        NativeAdImpl ad = load("native.ad");
        View view = new View(root.getContext());
        // The view is attached at 200x100 before binding, so its exposure can be reported.
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        ad.bindAdView(view, shown);
        Waits.until(() -> heard.contains("show"));
        view.performClick();
        // The click opens the served landing page, whose URL carries the ad id 6003.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/files/page.html?ad=6003"));
        // A further second of checks must not add a second "show".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("show", "click"), heard);
        Waits.until(() -> events().size() == 2);
        // Sorted, so the check does not depend on which of the two events was recorded first.
        assertEquals(List.of("CLICK", "VIEW"), events().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void destroyStopsTheExposureCheck() {
        NativeAdImpl ad = load("native.ad");
        View view = new View(root.getContext());
        ad.bindAdView(view, shown);
        // The view is still detached, so this second of checks reports nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Destroying before attaching means that the later attach and idle give neither callbacks
        // nor events.
        ad.destroy();
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(heard.isEmpty());
        assertTrue(events().isEmpty());
    }
}
