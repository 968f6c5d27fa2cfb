/*
 * Checks analytics reporting. Ad event trackers attach common parameters and only the current
 * event's monitor URLs. Diagnosis logs stop once a parsed server response switches them off. Debug
 * and staging switches go out as broadcasts. Results are read from each in-memory Tracker's
 * actions list, which tracker() clears first.
 */
package adsdk.internal.core.common.base.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.Tracker;

import adsdk.internal.core.common.base.util.analytics.AnalyticsDebugBroadcasts;
import adsdk.internal.core.common.base.util.analytics.DiagnosisTracker;
import gov.nordatec.gov.gov.gov.server.AdServerFactory;
import startup.impl.core.setup.SdkInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkInitializer.initialize(app);
    }

    /**
     * Returns the tracker for key with its recorded actions emptied, so assertions only see this
     * test's actions.
     */
    private static Tracker tracker(String key) {
        Tracker tracker = Analytics.getInstance(null).getTracker(key);
        tracker.actions.clear();
        return tracker;
    }

    @Test
    public void adEventsCarryCommonParamsAndTheEventsMonitorUrls() {
        Tracker tracker = tracker("mimosdk_test");
        // Ad id 3 with pass-back "pb", one click monitor URL "c" and one view monitor URL "v".
        BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"id\":3,\"adPassBack\":\"pb\",\"clickMonitorUrls\":[\"c\"],"
                + "\"viewMonitorUrls\":[\"v\"]}", BaseAdInfo.class);
        new MonitorAdTracker<>(app, "mimosdk_test").trackEvent(AdEvent.CLICK, ad);
        new AsyncAdTracker(app, "mimosdk_test").trackAsync(AdEvent.CLOSE, "");
        // Both trackers may record off the test thread, so the test polls until the two actions
        // are present.
        Waits.until(() -> tracker.actions.size() == 2);

        AdAction click = (AdAction) tracker.actions.stream().filter(a -> "CLICK".equals(a.params.get("e"))).findFirst().get();
        // CLICK carries only the click monitor URL, and not "v".
        assertEquals(List.of("c"), click.adMonitors);
        // The ad's pass-back value is sent as "ex".
        assertEquals("pb", click.params.get("ex"));
        assertEquals(app.getPackageName(), click.params.get("pn"));
        assertTrue(click.params.keySet().containsAll(List.of("n", "avc", "avn", "ts")));
        AdAction close = (AdAction) tracker.actions.stream().filter(a -> "CLOSE".equals(a.params.get("e"))).findFirst().get();
        // CLOSE was tracked without an ad, so it has no monitors and no "ex".
        assertTrue(close.adMonitors.isEmpty());
        assertFalse(close.params.containsKey("ex"));
    }

    @Test
    public void diagnosisIsSentUntilTheServerTurnsItOff() {
        Tracker tracker = tracker("systemadsolution_sdkdiagnosislog");
        DiagnosisTracker.trackSimple("unit", "REQUEST", "request_error", System.currentTimeMillis(), "SERVER");
        Waits.until(() -> tracker.actions.size() == 1);
        Action action = tracker.actions.get(0);
        assertEquals("unit", action.params.get("upId"));
        // The unit id goes out as "upId" and the reason as "r".
        assertEquals("request_error", action.params.get("r"));

        // A response whose control sets diagnosis to false switches it off, so the following
        // trackSimple is not recorded.
        AdServerFactory.create().parseResponse("{\"status\":0,\"adSdkControl\":{\"diagnosis\":false}}");
        DiagnosisTracker.trackSimple("unit", "REQUEST", "request_success", 0, "");
        AdServerFactory.create().parseResponse("{\"status\":0,\"adSdkControl\":{}}");
        // Only the first diagnosis action was recorded.
        assertEquals(1, tracker.actions.size());
    }

    @Test
    public void debugBroadcastsAreSent() {
        AnalyticsDebugBroadcasts.sendDebugBroadcast(true);
        AnalyticsDebugBroadcasts.sendStagingBroadcast(false);
        List<String> actions = shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
        // Each switch sends one broadcast in call order: true gives DEBUG_ON, and false gives
        // STAGING_OFF.
        assertEquals(List.of("com.xiaomi.analytics.intent.DEBUG_ON", "com.xiaomi.analytics.intent.STAGING_OFF"), actions);
    }
}
