/*
 * Exercises FeedAdImpl from load through show, click, close, pause and resume, and release. Load
 * and interaction callbacks are recorded as strings in heard, and reports are read from the
 * analytics tracker's actions. setUp initialises the SDK, makes every media source report a 20 s
 * video and hosts an empty FrameLayout in a started activity whose window is marked visible. Loads
 * wait with Waits.until for the last expected string.
 */
package adsdk.internal.core.impl.base.ads.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jr.ysqy.mi.R;
import com.miui.zeus.mimo.sdk.FeedAd;
import com.xiaomi.analytics.Analytics;

import ads.sdk.core.internal.media.video.VideoAdView;
import adsdk.internal.core.common.base.init.InitTaskRunner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class FeedAdImplTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Load callbacks may add entries while the test polls this list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final FeedAd.FeedLoadListener loadListener = new FeedAd.FeedLoadListener() {
        public void onAdRequestSuccess() { heard.add("requested"); }
        public void onAdResourceCached() { heard.add("cached"); }
        public void onAdLoadFailed(int code, String msg) { heard.add("failed " + code); }
    };
    private final FeedAd.FeedInteractionListener shown = new FeedAd.FeedInteractionListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onRenderFail(int code, String msg) { heard.add("renderFail " + code); }
        public void onVideoStart() { heard.add("start"); }
        public void onVideoPause() { heard.add("pause"); }
        public void onVideoResume() { heard.add("resume"); }
    };
    private ActivityController<Activity> host;
    private FrameLayout container;

    @Before
    public void setUp() {
        InitTaskRunner.runAll(app);
        // Every media source reports a 20000 ms duration and no preparation delay, so the feed
        // video can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        host = Robolectric.buildActivity(Activity.class).setup();
        container = new FrameLayout(host.get());
        host.get().setContentView(container);
        // The host window reports the app visible, as the system does for a shown activity.
        container.getViewRootImpl().dispatchAppVisibility(true);
        // Tracker actions are cleared so events() counts only this test's reports.
        Analytics.getInstance(app).getTracker("mimosdk_adfeedback").actions.clear();
    }

    /**
     * Starts a load and returns once heard contains last, such as cached on success or failed 3000
     * for a lost video; it asserts nothing itself.
     */
    private FeedAdImpl loaded(String upId, String last) {
        FeedAdImpl feed = new FeedAdImpl();
        feed.load(upId, loadListener);
        Waits.until(() -> heard.contains(last));
        return feed;
    }

    /**
     * Lists the e parameter of each action in the feedback tracker, in recorded order.
     */
    private static List<String> events() {
        return Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions.stream()
                .map(a -> (String) a.params.get("e")).collect(Collectors.toList());
    }

    @Test
    public void loadsOneAdThenCachesItsImageAndVideo() {
        // cached arrives only after both the image and the video were stored, so both local paths
        // are set.
        FeedAdImpl feed = loaded("feed.video", "cached");
        assertEquals(List.of("requested", "cached"), heard);
        assertEquals(6001, feed.adInfo.getId());
        assertNotNull(feed.adInfo.getImgLocalPath());
        assertNotNull(feed.adInfo.getVideoLocalPath());
    }

    @Test
    public void unknownUnitOrLostVideoFailsTheLoad() {
        // An unknown unit fails with 2001.
        loaded("feed.none", "failed 2001");
        heard.clear();
        // The lost video fails with 3000 after the request succeeded and leaves the video path
        // null.
        FeedAdImpl feed = loaded("feed.lost.video", "failed 3000");
        assertEquals(List.of("requested", "failed 3000"), heard);
        assertNull(feed.adInfo.getVideoLocalPath());
    }

    @Test
    public void showsAndPlaysTheAdTracksItsClickAndClose() {
        FeedAdImpl feed = loaded("feed.video", "cached");
        heard.clear();
        // The view goes into the visible container before show, which then reports show and starts
        // the video.
        container.addView(feed.getView());
        feed.show(host.get(), container, shown);
        Waits.until(() -> heard.contains("show") && heard.contains("start"));
        assertEquals("A feed video served by the local ad server",
                ((TextView) container.findViewById(R.id.mimo_feed_summary)).getText().toString());
        heard.clear();
        container.findViewById(R.id.mimo_feed_button).performClick();
        // The button opens the ad's landing page with the ad id 6001 in its query.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/files/page.html?ad=6001"));
        container.findViewById(R.id.mimo_feed_close).performClick();
        // Closing removes the ad view from the container.
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("click", "closed"), heard);
        // Tracker events may arrive in any order, so they are sorted before comparing; there must
        // be exactly one each of view, click and close.
        Waits.until(() -> events().size() == 3);
        assertEquals(List.of("CLICK", "CLOSE", "VIEW"), events().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void activityPauseAndResumeDriveTheVideoUntilRelease() {
        FeedAdImpl feed = loaded("feed.video", "cached");
        View view = feed.getView();
        container.addView(view);
        feed.show(host.get(), container, shown);
        Waits.until(() -> heard.contains("show") && heard.contains("start"));
        heard.clear();
        // Child 1 of the media frame is the video view; it starts muted and setMuted changes it.
        VideoAdView video = (VideoAdView) ((ViewGroup) view.findViewById(R.id.mimo_feed_media)).getChildAt(1);
        assertTrue(video.muted);
        feed.setMuted(false);
        assertFalse(video.muted);
        // Pausing and resuming the host reaches the video and is heard as pause, then resume.
        host.pause();
        host.resume();
        assertEquals(List.of("pause", "resume"), heard);

        // After release, the activity's pause no longer reaches the video.
        feed.release();
        heard.clear();
        host.pause();
        assertTrue(heard.isEmpty());

        // Shown again after the release, the video follows the activity again.
        host.resume();
        feed.show(host.get(), container, shown);
        // Idling runs show's main-thread work before the lifecycle is driven again.
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();
        host.pause();
        host.resume();
        assertEquals(List.of("pause", "resume"), heard);
    }

    @Test
    public void viewWithoutAnAdIsARenderFailure() {
        FeedAdImpl feed = new FeedAdImpl();
        // With no loaded ad, show renders nothing and reports render failure 3001, without a show
        // event.
        feed.show(host.get(), container, shown);
        assertNull(feed.getView());
        assertEquals(List.of("renderFail 3001"), heard);
    }
}
