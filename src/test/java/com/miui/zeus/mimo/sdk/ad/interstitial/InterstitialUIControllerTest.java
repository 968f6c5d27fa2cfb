/*
 * Loads interstitial ads from the local ad server through InterstitialAdImpl, or shows them
 * directly with the two UI controllers, and checks the views, the count-down, the listener calls
 * and the feedback events. Every media source gets 10000 ms of playback, and each created player
 * is kept in players so a test can check its final state. The listener adds a word to heard for
 * each callback, load results go to events, and tracked() reads the mimosdk_adfeedback actions.
 * Time moves only when advance idles the main looper.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jr.ysqy.mi.R;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;
import com.xiaomi.analytics.Analytics;

import adsdk.internal.core.common.base.init.InitTaskRunner;
import adsdk.internal.core.common.module.loader.resource.ResourceCacheFactory;
import adsdk.internal.core.common.module.loader.resource.ResourceManager;
import gov.nordatec.gov.gov.gov.gov.interstitial.InterstitialAdImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class InterstitialUIControllerTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback adds one short word, so a whole sequence can be compared as a list; renderFail
     * keeps its code.
     */
    private final InterstitialAd.InterstitialAdInteractionListener listener = new InterstitialAd.InterstitialAdInteractionListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onRenderFail(int code, String message) { heard.add("renderFail " + code); }
        public void onVideoStart() { heard.add("start"); }
        public void onVideoPause() { heard.add("pause"); }
        public void onVideoResume() { heard.add("resume"); }
        public void onVideoEnd() { heard.add("end"); }
    };
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let the test read while callbacks add entries from other threads.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private Activity activity;
    private ViewGroup decor;

    @Before
    public void setUp() {
        // Runs the SDK's init tasks so the loads and shows below find the SDK set up.
        InitTaskRunner.runAll(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        // Clears the feedback tracker so tracked() sees only this test's events.
        Analytics.getInstance(app).getTracker("mimosdk_adfeedback").actions.clear();
    }

    private InterstitialAdImpl loaded(String upId) {
        InterstitialAdImpl impl = new InterstitialAdImpl();
        impl.loadAd(upId, new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdRequestSuccess() { }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        // Waits for the first load result; anything but a single loaded entry fails the test here.
        Waits.until(() -> !events.isEmpty());
        assertEquals(List.of("loaded"), events);
        return impl;
    }

    private <T extends View> T view(int id) {
        return decor.findViewById(id);
    }

    private static List<String> tracked() {
        // Returns the e parameter of each feedback action, in the order they were tracked.
        return Analytics.getInstance(null).getTracker("mimosdk_adfeedback").actions.stream()
                .map(a -> (String) a.params.get("e")).collect(Collectors.toList());
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void plainAdPlaysUnderTheOverlayCountsDownSkipsAndCloses() {
        loaded("interstitial.ad").show(activity, listener);
        assertEquals("Local Brand", ((TextView) view(R.id.mimo_interstitial_title)).getText().toString());
        assertTrue(((ImageView) view(R.id.mimo_interstitial_icon)).getDrawable().getIntrinsicWidth() > 0);
        TextView countDown = view(R.id.mimo_interstitial_tv_count_down);
        // One second into the ten-second video leaves 9 on the label.
        advance(1000);
        assertEquals("9", countDown.getText().toString());
        // This early tap does not end the video: five seconds later the label is still counting,
        // now 4 with the skip hint.
        countDown.performClick();
        advance(5000);
        assertEquals("4 | 跳过", countDown.getText().toString());

        ImageView volume = view(R.id.mimo_interstitial_iv_volume_button);
        assertTrue(volume.isSelected());
        volume.performClick();
        assertFalse(volume.isSelected());

        // With the hint shown, a tap skips to the end, and the close image then takes the ad out
        // of the window.
        countDown.performClick();
        view(R.id.mimo_interstitial_close_img).performClick();
        assertNull(view(R.id.mimo_interstitial_close_img));
        assertEquals(List.of("show", "start", "click", "end", "closed"), heard);
        Waits.until(() -> tracked().size() == 4);
        // The events are sorted before comparing, so the test checks which four were tracked, not
        // their order.
        assertEquals(List.of("CLICK", "CLOSE", "SKIP", "VIEW"), tracked().stream().sorted().collect(Collectors.toList()));
    }

    private View templateView(String name) {
        // Template views are found by name, mimo_interstitial_template_ plus the suffix, through
        // getIdentifier.
        return view(app.getResources().getIdentifier("mimo_interstitial_template_" + name, "id", app.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) templateView(name)).getText().toString();
    }

    @Test
    public void templateAdBindsItsViewsEndsOnTheCoverAndDestroyLetsGo() {
        InterstitialAdImpl impl = loaded("interstitial.cd");
        impl.show(activity, listener);
        // The template binds the brand, button text, score and app info of the served ad.
        assertEquals(List.of("Local App", "Install", "★★★★★ 4.5 | 1200条评论", "30万次下载 | 12MB"),
                List.of(text("brand"), text("download"), text("score"), text("app_info")));
        assertEquals(2, ((MimoTemplateMarkView) templateView("mark")).getAdapter().getItemCount());
        View close = templateView("close");
        View bottom = templateView("bottom");
        assertEquals(List.of(View.GONE, View.GONE), List.of(close.getVisibility(), bottom.getVisibility()));

        // Two seconds in, the bottom bar shows, both marks fit inside their row and skip is
        // visible.
        advance(2000);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        ViewGroup mark = (ViewGroup) templateView("mark");
        assertEquals(2, mark.getChildCount());
        assertTrue(mark.getChildAt(1).getRight() <= mark.getWidth());
        assertEquals(View.VISIBLE, templateView("skip").getVisibility());
        // Tapping download gives the one click heard.
        templateView("download").performClick();
        // At eleven seconds in all, the ten-second video is over: the media view is gone, close
        // shows, and end is heard without closed.
        advance(9000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNull(templateView("media"));
        assertEquals(List.of("show", "start", "click", "end"), heard);

        ViewGroup five = (ViewGroup) templateView("five_elements");
        // The second of the five elements opens WebViewActivity with the ad's app privacy page as
        // load_url.
        five.getChildAt(1).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(impl.adInfo.getAppPrivacy(), page.getStringExtra("load_url"));

        // destroy also takes off the listener of a load's downloads.
        impl.imageReady = false;
        // With both flags cleared and a fresh ResourceDownloadListener registered, impl looks like
        // a load still waiting on its downloads.
        impl.loadFinished = false;
        impl.downloadListener = impl.new ResourceDownloadListener(impl.adInfo);
        ResourceCacheFactory.getInstance().addDownloadListener(impl.downloadListener);
        impl.destroy();
        // destroy removes the ad container from the window and ends the player.
        assertNull(templateView("ad_container"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        List<String> downloads = new CopyOnWriteArrayList<>();
        ResourceCacheFactory.getInstance().addDownloadListener(new ResourceManager.ResourceDownloadCallback() {
            public void onDownloadFailed(String url) { }
            public void onDownloadSuccess(String url) { downloads.add(url); }
        });
        // A new download of the asset image reaches the new callback, and events still holding
        // only the first loaded entry shows the destroyed ad reported nothing for it.
        ResourceCacheFactory.getInstance().download(impl.adInfo.getAssetImageUrl());
        Waits.until(() -> !downloads.isEmpty());
        assertEquals(List.of("loaded"), events);
    }

    @Test
    public void skipModeZeroClosesAtTheVideoEndAndNoActivityFailsTheRender() {
        // The same checks run on both controllers; only the ad for InterstitialUIControllerNew
        // carries the template type.
        for (InterstitialUIController controller : List.of(new InterstitialUIController(), new InterstitialUIControllerNew())) {
            heard.clear();
            String template = controller instanceof InterstitialUIControllerNew ? "\"templateType\":\"interstitialCD\"," : "";
            BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"id\":5010," + template + "\"videoAd\":true,\"skipMode\":0}", BaseAdInfo.class);
            ad.setVideoLocalPath("/ads/interstitial.mp4");
            controller.showAd(activity, ad, listener);
            // After the 10000 ms video the ad closes by itself with no end heard, and the window
            // is back to one child.
            advance(11000);
            assertEquals(List.of("show", "start", "closed"), heard);
            assertEquals(1, decor.getChildCount());

            // A null activity fails the render with code 3001, heard as the fourth entry after the
            // three from the first show.
            controller.showAd(null, ad, listener);
            assertEquals("renderFail 3001", heard.get(3));
        }
    }
}
