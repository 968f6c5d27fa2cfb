/*
 * Tests the ad dispatcher against the local ad server rule and a slow HttpServer: which ads come
 * back for an upId, how unreadable entries and errors are reported, how an invalid body and an
 * unanswered POST are handled, and how many requests run at once. Requests go through enqueue with
 * a listener that puts the result into a queue, so each test reads one answer on its own thread
 * within ten seconds.
 */
package gov.nordatec.gov.gov.gov.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import ads.sdk.base.core.impl.server.ad.AdRequest;
import ads.sdk.base.core.impl.server.ad.AdResponse;
import ads.sdk.base.core.impl.server.http.HttpResponse;
import ads.sdk.base.core.impl.server.http.Result;
import ads.sdk.base.core.impl.server.http.UrlHttpClient;
import adsdk.internal.core.common.base.util.error.AdError;
import startup.impl.core.setup.SdkInitializer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class AdDispatcherTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Before
    public void setUp() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    /** Sends one request through the dispatcher and gives back the ads or the AdError. */
    private static Object request(String upId) throws Exception {
        // The listener adds either the ad list or the AdError, and poll returns whichever arrives,
        // or null after ten seconds.
        LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        AdRequest request = new AdRequest();
        request.upId = upId;
        // Up to three ads are asked for; video.ad still gives one.
        request.adCount = 3;
        request.listener = new AdDispatchListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                answer.add(ads);
            }

            @Override
            public void onAdsError(AdError error) {
                answer.add(error);
            }
        };
        AdDispatcher.getInstance().enqueue(request);
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void requestGivesTheServersAdsForTheUpId() throws Exception {
        List<?> ads = (List<?>) request("video.ad");
        assertEquals(1, ads.size());
        BaseAdInfo ad = (BaseAdInfo) ads.get(0);
        assertEquals(2001, ad.getId());
        // The parsed ad carries the request's upId and a video URL on the rule's server.
        assertEquals("video.ad", ad.getUpId());
        assertEquals(adServer.server.baseUrl() + "/files/ad_video.mp4", ad.getVideoUrl());
    }

    @Test
    public void anEntryGsonCannotReadIsSkipped() throws Exception {
        // mixed.ads has an entry Gson cannot read beside a valid one; only the valid ad, id 1002,
        // is kept.
        List<?> ads = (List<?>) request("mixed.ads");
        assertEquals(1, ads.size());
        assertEquals(1002, ((BaseAdInfo) ads.get(0)).getId());
    }

    @Test
    public void errorsCarryTheServerCodeOrTheErrorValue() throws Exception {
        // An empty upId gets the server's own code 40001, an unknown unit NO_CONTENT's value, and
        // a stopped server NULL_RESPONSE's value.
        assertEquals(40001, ((AdError) request("")).getErrorCode());
        assertEquals(Error.NO_CONTENT.value(), ((AdError) request("no.such.unit")).getErrorCode());
        adServer.server.stop();
        assertEquals(Error.NULL_RESPONSE.value(), ((AdError) request("video.ad")).getErrorCode());
    }

    @Test
    public void invalidBodyIsAnInvalidResponse() {
        // doRequest takes the HTTP call as a function, so a fixed 200 response whose body is not
        // JSON is fed in; the result holds INVALID_RESPONSE and no data.
        AdServerRequest request = AdServerFactory.create();
        request.spec = new AdRequest();
        Result<AdResponse> result = request.doRequest(
                r -> new HttpResponse(200, "OK", 7, new ByteArrayInputStream("not json".getBytes())),
                RuntimeEnvironment.getApplication(), "key", "token");
        assertEquals(Error.INVALID_RESPONSE, result.getError());
        assertNull(result.getData());
    }

    /** A server, set as the server setting, that answers 500 once the latch is released. */
    private static HttpServer slowServer(CountDownLatch release) throws Exception {
        // Binds to a free loopback port; the cached pool lets each request block in its own
        // handler thread until the latch is released.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        slow.start();
        // The server property is set to this server's address, port included.
        System.setProperty(HttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + slow.getAddress().getPort());
        return slow;
    }

    @Test
    public void aPostTheServerDoesNotAnswerTimesOut() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = slowServer(release);
        HttpRequest post = HttpRequest.create("http://ad.server/union/fetchAds");
        post.setMethod(HttpRequest.Method.POST);
        post.addParam("upId", "video.ad");
        // No answer arrives within the limit of 300 while the latch holds, so performRequest
        // returns null.
        assertNull(new UrlHttpClient().performRequest(post, 300));
        // Releasing lets the blocked handler finish before the server is stopped.
        release.countDown();
        slow.stop(0);
    }

    @Test
    public void atMostTenRunAtOnceAndTheRestWaitInOrder() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = slowServer(release);
        // A new dispatcher rather than the shared instance, so its queues start empty.
        AdDispatcher dispatcher = new AdDispatcher();
        List<AdRequest> requests = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(12);
        for (int i = 0; i < 12; i++) {
            AdRequest request = new AdRequest();
            request.upId = "unit" + i;
            request.listener = new AdDispatchListener() {
                @Override
                public void onAdsLoaded(List<BaseAdInfo> ads) {
                    done.countDown();
                }

                @Override
                public void onAdsError(AdError error) {
                    done.countDown();
                }
            };
            requests.add(request);
            dispatcher.enqueue(request);
        }
        // With every request blocked, ten are active and the last two wait in the order enqueued.
        assertEquals(10, dispatcher.activeQueue.size());
        assertEquals(List.of(requests.get(10), requests.get(11)), new ArrayList<>(dispatcher.waitingQueue));
        // Once released, all twelve get a callback and the active queue drains, the two waiting
        // ones included.
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Waits.until(dispatcher.activeQueue::isEmpty);
        slow.stop(0);
    }
}
