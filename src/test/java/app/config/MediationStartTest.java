/*
 * Drives the mediation start of AdSdkManager against a local ad server and checks which network
 * SDKs are started, with which ids, and how many times. The network SDK classes here record each
 * init in static lists, so setUp clears them along with the manager singleton, the personalization
 * flags, the tracked config actions and the cached config file. A start may first launch networks
 * from ids in the cache file, then fetches ids from the server, saves the answer to that file and
 * calls the finish callback. That work runs off the test thread, so tests wait on its effects with
 * Waits.until.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jd.ad.sdk.JadYunSdk;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.loader.TaskCreateInterceptor;
import com.xiaomi.ad.mediation.internal.track.MediationTracker;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;

import adsdk.internal.core.common.base.util.IdConfig;
import app.sdk.RewardUnitConfig;
import mediation.sdk.dsp.core.PersonalAdsManager;
import mediation.sdk.dsp.core.init.state.AppIdStore;
import mimo.ads.core.internal.common.util.AppContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class MediationStartTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger finished = new AtomicInteger();
    /**
     * The config file a start reads before asking the server and then overwrites with the server's
     * answer.
     */
    private final File cache = new File(app.getFilesDir(), "mi_mediation_sdk_files/dspapi_config.json");

    @Before
    public void setUp() {
        // Clearing the singleton makes the next setup build a fresh manager instead of reusing one
        // from an earlier test.
        AdSdkManager.instance = null;
        AdSdkManager.personalizedAdsEnabled = true;
        TTAdSdk.inits.clear();
        TTAdSdk.initSuccess = false;
        TTAdSdk.updated = null;
        GDTAdSdk.inits.clear();
        JadYunSdk.inits.clear();
        GlobalSetting.personalizedState = null;
        Analytics.getInstance(app).getTracker(MediationTracker.CONFIG_KEY).actions.clear();
        // With the file deleted, a test has no cached ids unless it writes its own.
        cache.delete();
    }

    /** The manager as the SDK's start makes it, set up for the app id. */
    private AdSdkManager setup(String appId) {
        AdSdkManager.init(app);
        AdSdkManager manager = AdSdkManager.getInstance();
        // The finish callback only counts calls, so a test can check that a start ends exactly
        // once.
        manager.setup(appId, new MIMOAdSdkConfig.Builder().build(), finished::incrementAndGet);
        return manager;
    }

    private static void settle() throws InterruptedException {
        // Gives background work 200 ms and then runs the tasks posted to the main looper, so a
        // late extra callback or init would show in the counts checked afterwards.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sdkStartRunsTheAdSdkAndStartsEachNetworkWithTheServersIds() {
        MiMoNewSdk.init(app, RewardUnitConfig.appId, "", new MIMOAdSdkConfig.Builder().setDebug(true).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        finished.incrementAndGet();
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                });
        Waits.until(() -> finished.get() == 1 && cache.exists());
        assertSame(app, AppContext.getContext());
        // These are the ids the local server answers with for RewardUnitConfig.appId.
        assertEquals(List.of("1100000001"), GDTAdSdk.inits);
        assertEquals("5000001", TTAdSdk.inits.get(0).appId);
        // The debug flag from the MIMOAdSdkConfig passed to init reaches the TTAdSdk init.
        assertTrue(TTAdSdk.inits.get(0).debug);
        assertEquals("300001", JadYunSdk.inits.get(0).appId);
    }

    @Test
    public void cachedIdsStartFirstThenTheAnswerStartsOnlyTheNetworksNotYetStartedAndIsSaved() throws Exception {
        cache.getParentFile().mkdirs();
        // The cached answer has an outdated md5 and ids only for the networks behind GDTAdSdk and
        // JadYunSdk; the server's answer adds an id for TTAdSdk.
        Files.write(cache.toPath(), ("{\"comd5\":\"old\",\"code\":0,\"data\":[{\"name\":\"tencent\",\"appid\":\"t-cached\"},"
                + "{\"name\":\"jingdong\",\"appid\":\"j-cached\"}]}").getBytes(StandardCharsets.UTF_8));
        setup(RewardUnitConfig.appId);
        // A TTAdSdk init shows the answer was applied, and its id in the file shows the answer was
        // saved.
        Waits.until(() -> TTAdSdk.inits.size() == 1 && read(cache).contains("5000001"));
        settle();

        assertEquals(1, finished.get());
        // GDTAdSdk was started from the cache and is not started again with the server's id,
        // though the saved answer carries that id.
        assertEquals(List.of("t-cached"), GDTAdSdk.inits);
        assertEquals(1, JadYunSdk.inits.size());
        // AppIdStore keeps the cached id for the network already started, while TTAdSdk's id comes
        // from the server.
        assertEquals("j-cached", AppIdStore.getInstance().jingdongAppId);
        assertEquals("5000001", AppIdStore.getInstance().bytedanceAppId);
        assertTrue(TaskCreateInterceptor.bytedanceReady && TaskCreateInterceptor.tencentReady);
        AppIdConfig saved = AppIdConfig.parseCache(read(cache));
        assertEquals("1100000001", saved.getTencentAppId());
        // The saved md5 replaces the old value with 32 characters, the length of an MD5 hex
        // digest.
        assertEquals(32, saved.configMd5.length());
        List<Action> tracked = Analytics.getInstance(app).getTracker(MediationTracker.CONFIG_KEY).actions;
        // One action per tracked start, in order: GDTAdSdk from the cache, then TTAdSdk from the
        // answer; no action names the JadYunSdk network.
        assertEquals(List.of("tencent:t-cached", "bytedance:5000001"), tracked.stream()
                .map(a -> a.params.get("dsp") + ":" + a.params.get("dcid")).collect(Collectors.toList()));
        assertEquals(RewardUnitConfig.appId, tracked.get(0).params.get("placementid"));
    }

    @Test
    public void anEmptyOrFailingAnswerStillEndsTheStartOnce() throws Exception {
        // An app id the server has no ids for gives an empty config, which is still saved and
        // still ends the start.
        setup("unknown.app");
        Waits.until(() -> finished.get() == 1 && cache.exists());
        assertTrue(AdSdkManager.getInstance().getConfig().items.isEmpty());

        // A second start on a fresh manager, this time against a path where the request fails.
        AdSdkManager.instance = null;
        System.setProperty(HttpRequest.SERVER_PROPERTY, adServer.server.baseUrl() + "/missing");
        setup(RewardUnitConfig.appId);
        // The failing request also ends its start, so the count reaches 2; settle then shows that
        // no third call follows.
        Waits.until(() -> finished.get() == 2);
        settle();
        assertEquals(2, finished.get());
        // Neither start launches a network, since the first answer had no items and the second
        // request failed.
        assertTrue(GDTAdSdk.inits.isEmpty() && TTAdSdk.inits.isEmpty() && JadYunSdk.inits.isEmpty());
    }

    @Test
    public void refreshReusesAFreshAnswerThenAsksTheServerAgainAndRestartsAllButOneNetwork() {
        AdSdkManager manager = setup(RewardUnitConfig.appId);
        Waits.until(() -> finished.get() == 1 && TTAdSdk.inits.size() == 1);
        AppIdConfig first = manager.getConfig();

        String base = System.getProperty(HttpRequest.SERVER_PROPERTY);
        // With the server unreachable, the next refresh can only reuse the config it already has;
        // it still restarts GDTAdSdk and TTAdSdk.
        System.setProperty(HttpRequest.SERVER_PROPERTY, base + "/missing");
        manager.refreshConfig();
        Waits.until(() -> GDTAdSdk.inits.size() == 2 && TTAdSdk.inits.size() == 2);
        assertSame(first, manager.getConfig());

        System.setProperty(HttpRequest.SERVER_PROPERTY, base);
        // Once the clock has moved 20 minutes on, refresh fetches a new config object from the
        // restored server and restarts the same two networks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        manager.refreshConfig();
        Waits.until(() -> GDTAdSdk.inits.size() == 3 && TTAdSdk.inits.size() == 3);
        assertNotSame(first, manager.getConfig());
        // JadYunSdk is started once across all three rounds, and neither refresh calls the start's
        // finish callback.
        assertEquals(1, JadYunSdk.inits.size());
        assertEquals(1, finished.get());
    }

    @Test
    public void personalisedAdsSwitchReachesEachPlaceOnceAndTheNetworkOnlyAfterItsStart() {
        // Switching off before any start sets all three flags at once; TTAdSdk gets no update
        // because it has not started.
        AdSdkManager.setPersonalizedAdsEnabled(false);
        assertFalse(IdConfig.personalizedAdEnabled);
        assertFalse(PersonalAdsManager.personalizedEnabled);
        assertEquals(Integer.valueOf(1), GlobalSetting.personalizedState);
        assertNull(TTAdSdk.updated);
        // With the recorded state cleared, switching off again leaves it null, so an unchanged
        // value is not pushed a second time.
        GlobalSetting.personalizedState = null;
        AdSdkManager.setPersonalizedAdsEnabled(false);
        assertNull(GlobalSetting.personalizedState);

        setup(RewardUnitConfig.appId);
        Waits.until(() -> TTAdSdk.inits.size() == 1);
        // The setting travels as escaped JSON inside TTAdSdk's init data, which is why the key is
        // matched with backslash-quotes; here 0 goes with the switch being off.
        assertTrue(TTAdSdk.inits.get(0).getData().contains("\\\"value\\\":0"));
        AdSdkManager.setPersonalizedAdsEnabled(true);
        // After TTAdSdk has started, a change reaches it as an update carrying 1, and
        // GlobalSetting's state turns to 0.
        assertTrue(TTAdSdk.updated.getData().contains("\\\"value\\\":1"));
        assertTrue(IdConfig.personalizedAdEnabled && PersonalAdsManager.personalizedEnabled);
        assertEquals(Integer.valueOf(0), GlobalSetting.personalizedState);
    }

    /**
     * Returns an empty string for a missing or unreadable file, so Waits conditions can poll the
     * cache before it exists.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
