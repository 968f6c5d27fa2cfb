/*
 * Robolectric tests of RewardVideoManager covering preload, show, the player activity, the codes
 * passed to the show callback, and the recorded analytics events. They also cover falling through
 * unusable ad units and a release while loading is still running. Each test runs the init tasks,
 * sets the length the media player reports and builds a plain host activity. The shared unit list
 * is copied before each test and restored after it.
 */
package ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jr.ysqy.mi.R;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;

import adsdk.internal.core.common.base.init.InitTaskRunner;
import app.sdk.RewardUnitConfig;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.AdServerRule;
import support.Waits;

/**
 * The Robolectric runner provides the framework classes, main-looper control and the shadows used
 * below.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A snapshot of the static unit list, restored in tearDown because two tests replace its
     * contents.
     */
    private final List<String> units = new ArrayList<>(RewardUnitConfig.adUnitIds);
    /**
     * A thread-safe list, because the show callback may add to it while Waits.until polls it.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // Runs the start-up tasks against the test application before any manager is built.
        InitTaskRunner.runAll(app);
        // The host's part: the media info of the video the player opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A bare activity, created, started and resumed by setup(), acts as the manager's host.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RewardUnitConfig.adUnitIds.clear();
        RewardUnitConfig.adUnitIds.addAll(units);
    }

    private RewardVideoAdActivity startedPlayer() {
        // The player starts asynchronously, so the test polls until an activity start has been
        // recorded.
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the player is built and set up from it by hand.
        return Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // The actions are copied before iterating because more may be added meanwhile. Each
        // action's "e" parameter is its event name.
        for (Action action : new ArrayList<>(Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions)) {
            events.add((String) action.params.get("e"));
        }
        // Sorted so the assertions do not depend on the order in which events were recorded.
        Collections.sort(events);
        return events;
    }

    @Test
    public void showsThePreloadedAdThenReportsShownClickAndRewardedClose() {
        RewardVideoManager manager = new RewardVideoManager(host);
        // The constructor preloads, and the test waits until that ad is ready so the show below
        // uses it.
        Waits.until(() -> manager.rewardAd != null);
        // Clears the events recorded during preload, so only the show's own events are counted.
        Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions.clear();
        manager.showRewardVideo(results::add);
        RewardVideoAdActivity player = startedPlayer();
        // Code 2 arrives once the player is up, and the steps below depend on it.
        Waits.until(() -> results.contains(2));

        // Advancing 3 s past the 2000 ms video lets playback end and the countdown reach 0s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView countDown = player.findViewById(R.id.mimo_reward_tv_count_down);
        assertEquals("0s | 跳过", countDown.getText().toString());
        // The first child of the content's root layout is clicked as the ad. The landing page must
        // open as a VIEW intent ending in the ad id 4001.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString().endsWith("/files/page.html?ad=4001"));
        // After a finished video the countdown acts as the close control. The callback gets 2, 4,
        // 1 in that order and the player finishes.
        countDown.performClick();
        assertEquals(Arrays.asList(2, 4, 1), results);
        assertTrue(player.isFinishing());
        // Events arrive asynchronously, so the test waits for exactly four and then compares them
        // sorted.
        Waits.until(() -> events().size() == 4);
        assertEquals(Arrays.asList("CLICK", "CLOSE", "VIDEO_FINISH", "VIEW"), events());

        // Released, the next show loads the ad again (from the cache) and shows it; skipped
        // before its end, it closes without the reward.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // release drops the preloaded ad, so this show has to load again before it starts a new
        // player.
        manager.release();
        manager.showRewardVideo(results::add);
        player = startedPlayer();
        // The fourth result is the second show's code 2.
        Waits.until(() -> results.size() == 4);
        // At 6 s into a 10000 ms video playback is still running, so the skip click closes early
        // and the callback gets only 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ((TextView) player.findViewById(R.id.mimo_reward_tv_count_down)).performClick();
        assertEquals(Arrays.asList(2, 4, 1, 2, 0), results);
    }

    @Test
    public void skipsBlankAndFailingUnitsAndGivesZeroWhenNoneIsLeft() {
        RewardUnitConfig.adUnitIds.clear();
        // The manager has to get past the first two entries before an ad becomes ready.
        RewardUnitConfig.adUnitIds.addAll(Arrays.asList("", "missing.unit", "YOUR_APP_KEY"));
        long start = System.currentTimeMillis();
        RewardVideoManager manager = new RewardVideoManager(host);
        Waits.until(() -> manager.rewardAd != null);
        // With these units the load takes at least 1000 ms, and the assertion pins that lower
        // bound.
        assertTrue(System.currentTimeMillis() - start >= 1000);

        // With the one unit that loaded now removed, the show after release has nothing to load.
        RewardUnitConfig.adUnitIds.remove("YOUR_APP_KEY");
        manager.release();
        manager.showRewardVideo(results::add);
        // Waits for both the 0 code and a toast, since they may arrive in either order.
        Waits.until(() -> results.contains(0) && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无视频，请稍后再试...", ShadowToast.getTextOfLatestToast());
        // No player activity may have been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLoadErrorAfterReleaseIsNoCrash() throws InterruptedException {
        RewardUnitConfig.adUnitIds.clear();
        RewardUnitConfig.adUnitIds.addAll(Arrays.asList("missing.unit", "YOUR_APP_KEY"));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, so they do not end the test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            RewardVideoManager manager = new RewardVideoManager(host);
            // Released right after construction, so the preload's failures arrive after the
            // manager has let go.
            manager.release();
            // The dispatcher's active queue being empty means the load attempts are over.
            Waits.until(() -> AdDispatcher.getInstance().activeQueue.isEmpty());
            Thread.sleep(300); // a crash reaches the handler after the request's slot is freed
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Restores the earlier handler even when the assertion fails, so later tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
