/*
 * Checks the ad click path under Robolectric: opening URLs and packages, filtering store install
 * results by package, and a click falling back from deeplink to landing page or store. Each test
 * registers fake activities in the shadow package manager and then asserts on the intents that the
 * shadow application records as started. Broadcasts reach their receivers only when the main
 * looper is idled. setUp initializes the SDK and registers an https browser. tearDown switches
 * store availability off again so that it does not carry over into the next test.
 */
package ad.sdk.core.internal.click.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import adsdk.internal.core.common.base.tracker.MonitorAdTracker;
import market.client.api.MarketApi;
import mimo.ads.core.internal.common.landing.OpenerFactory;
import mimo.ads.core.internal.common.landing.UrlOpener;
import mimo.ads.core.internal.common.market.MarketHelper;
import startup.impl.core.setup.SdkInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    /**
     * Package of the fake shop app, used both for its activities and as the ad's target package.
     */
    private static final String SHOP = "com.example.shop";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Before
    public void setUp() {
        SdkInitializer.initialize(app);
        // With activity checking on, an intent that no registered activity resolves is not
        // recorded as started, so failed opens can be told apart.
        shadowApp.checkActivities(true);
        // Default https handler, which the landing page assertions expect as the started package.
        activity("com.example.browser", "Browser", view("https"));
    }

    @After
    public void tearDown() {
        MarketApi.setStoreAvailable(false);
    }

    /**
     * The DEFAULT category is needed because implicit startActivity intents only match filters
     * that declare it.
     */
    private static IntentFilter view(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    /**
     * Registers component "pkg.name" with every given filter, and adds the activity itself only on
     * the first call.
     */
    private void activity(String pkg, String name, IntentFilter... filters) {
        ComponentName component = new ComponentName(pkg, pkg + "." + name);
        packages.addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) {
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Gives the shop a launcher entry, used when no deeplink is given, and a handler for shop:
     * links.
     */
    private void installShop() {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        activity(SHOP, "Main", launcher, view("shop"));
    }

    /**
     * Store install-result broadcast, where errorCode 0 counts as installed and any other code as
     * not, as the receiver test shows.
     */
    private static Intent installResult(String pkg, int errorCode) {
        return new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT")
                .putExtra("packageName", pkg).putExtra("errorCode", errorCode);
    }

    /**
     * sendBroadcast only queues delivery, so idling the main looper runs the receivers before the
     * test asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseAdInfo ad(String json) {
        return GsonHolder.getGson().fromJson(json, BaseAdInfo.class);
    }

    @Test
    public void openerStartsTheDeeplinkInItsAppOrTheAppAndFailsWithoutEither() {
        installShop();
        UrlOpener opener = OpenerFactory.create();
        // With both a deeplink and its package, the started intent is pinned to that package.
        assertTrue(opener.open(app, "shop://item/1", SHOP));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(SHOP, started.getPackage());
        assertEquals("shop://item/1", started.getDataString());

        // A null URL falls back to the package's launcher activity, here SHOP + ".Main".
        assertTrue(opener.open(app, null, SHOP));
        assertEquals(SHOP + ".Main", shadowApp.getNextStartedActivity().getComponent().getClassName());

        // With neither an installed package nor a resolvable URL, open returns false and nothing
        // is started.
        assertFalse(opener.open(app, null, "com.example.missing"));
        assertFalse(opener.open(app, "nobody://x", null));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void linkWithSeveralHandlersGoesToTheAppNamingItsHost() {
        // The browser and the shop now both handle https, and the shop's filter names the host
        // shop.example, so it must win.
        IntentFilter hostFilter = view("https");
        hostFilter.addDataAuthority("shop.example", null);
        activity(SHOP, "Web", hostFilter);
        assertTrue(OpenerFactory.create().open(app, "https://shop.example/p", null));
        assertEquals(SHOP, shadowApp.getNextStartedActivity().getPackage());
    }

    @Test
    public void marketReceiverTellsOnlyItsPackageUntilUnregistered() {
        List<String> results = new ArrayList<>();
        MarketHelper helper = new MarketHelper(app);
        helper.registerReceiver(SHOP, (pkg, installed) -> results.add(pkg + " " + installed));
        // The other package is dropped, code 0 gives true, code 3 gives false, and after
        // unregistering nothing more arrives.
        broadcast(installResult("com.example.other", 0));
        broadcast(installResult(SHOP, 0));
        broadcast(installResult(SHOP, 3));
        helper.unregisterReceiver();
        broadcast(installResult(SHOP, 0));
        assertEquals(List.of(SHOP + " true", SHOP + " false"), results);
    }

    @Test
    public void clickOpensTheAppOrElseTheLandingPage() {
        AdClickHandler<BaseAdInfo> handler = new AdClickHandler<>(app, new MonitorAdTracker<>(app, "t"));
        BaseAdInfo ad = ad("{\"id\":1,\"deeplink\":\"shop://item/1\",\"packageName\":\"" + SHOP
                + "\",\"landingPageUrl\":\"https://shop.example/p\"}");
        assertTrue(handler.canHandleClick(ad, ClickAreaType.TYPE_BUTTON));
        // canHandleClick needs both an ad and a click area, and is false if either is null.
        assertFalse(handler.canHandleClick(ad, null));
        assertFalse(handler.canHandleClick(null, ClickAreaType.TYPE_BUTTON));

        // The shop is not installed yet, so the click opens the landing page in the browser.
        handler.handleClick(ad, ClickAreaType.TYPE_BUTTON);
        Intent landing = shadowApp.getNextStartedActivity();
        assertEquals("https://shop.example/p", landing.getDataString());
        assertEquals("com.example.browser", landing.getPackage());

        installShop();
        // Once the shop is installed, the same ad opens its deeplink instead.
        handler.handleClick(ad);
        assertEquals("shop://item/1", shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void clickForAMissingAppGoesToTheStoreAndOpensTheAppOnceInstalled() {
        // Store is reported available and a handler exists for market: links, so a missing app
        // leads to its details page.
        MarketApi.setStoreAvailable(true);
        activity("com.example.store", "Details", view("market"));
        AdClickHandler<BaseAdInfo> handler = new AdClickHandler<>(app, null);
        BaseAdInfo ad = ad("{\"id\":2,\"deeplink\":\"shop://item/2\",\"packageName\":\"" + SHOP + "\"}");
        handler.handleClick(ad);
        assertEquals("market://details?id=" + SHOP, shadowApp.getNextStartedActivity().getDataString());

        installShop();
        // The handler kept listening after the store visit: the shop's install result opens the
        // pending deeplink.
        broadcast(installResult(SHOP, 0));
        assertEquals("shop://item/2", shadowApp.getNextStartedActivity().getDataString());

        handler.handleClick(ad("{\"id\":3,\"packageName\":\"com.example.later\"}"));
        // Discards the store intent for the later ad, so that only what follows release is
        // checked.
        shadowApp.getNextStartedActivity();
        // After release, the install broadcast for the later package starts nothing.
        handler.release();
        broadcast(installResult("com.example.later", 0));
        assertNull(shadowApp.getNextStartedActivity());
    }
}
