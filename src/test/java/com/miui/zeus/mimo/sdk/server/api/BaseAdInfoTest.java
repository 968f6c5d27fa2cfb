/*
 * Checks how ad entries parsed from a server-style JSON answer fill BaseAdInfo, and how its
 * skip-mode helpers decide whether a skip button shows. Each test wraps a JSON array in a full
 * response through parse and reads back the parsed list by index.
 */
package com.miui.zeus.mimo.sdk.server.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.sdk.base.core.impl.server.ad.AdResponse;
import gov.nordatec.gov.gov.gov.server.AdDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdInfoTest {
    /**
     * Puts the given array in the adInfos field of a response with status 0 and a refresh
     * interval, so the dispatcher parses it as an ordinary answer; entries come back in array
     * order.
     */
    private static List<BaseAdInfo> parse(String adsJson) throws Exception {
        return new AdDispatcher().parseAds(AdResponse.create(
                "{\"status\":0,\"adSdkControl\":{\"refreshInterval\":30},\"adInfos\":" + adsJson + "}"));
    }

    @Test
    public void adJsonFillsTheGettersButNotRuntimeValues() throws Exception {
        BaseAdInfo ad = parse("[{\"id\":7,\"title\":\"T\",\"videoAd\":true,\"appRatingScore\":4.5,"
                + "\"clickMonitorUrls\":[\"u1\"],\"dspWeight\":[{\"dsp\":\"a\",\"weight\":2}],"
                + "\"imgLocalPath\":\"/injected\"}]").get(0);
        assertEquals(7, ad.getId());
        assertEquals("T", ad.getTitle());
        assertTrue(ad.isVideoAd());
        assertEquals(4.5f, ad.getAppRatingScore(), 0f);
        assertEquals(List.of("u1"), ad.getClickMonitorUrls());
        assertEquals(2, ad.getDspWeight().getJSONObject(0).getInt("weight"));
        // imgLocalPath given in the JSON is not taken over: the parsed ad has no local image path.
        assertNull(ad.getImgLocalPath());
        // An entry without dspWeight gives null, not an empty array.
        assertNull(parse("[{\"id\":8}]").get(0).getDspWeight());
    }

    @Test
    public void skipButtonFollowsTheSkipMode() throws Exception {
        List<BaseAdInfo> ads = parse("[{\"id\":1},{\"id\":2,\"skipMode\":0},{\"id\":3,\"skipMode\":10}]");
        BaseAdInfo noMode = ads.get(0), closeAfterVideo = ads.get(1), tenSeconds = ads.get(2);

        // With no skipMode in the JSON, or with a null ad, the passed default of 5 is returned.
        assertEquals(5, BaseAdInfo.getSkipMode(noMode, 5));
        assertEquals(5, BaseAdInfo.getSkipMode(null, 5));
        assertEquals(0, BaseAdInfo.getSkipMode(closeAfterVideo, 5));

        // With no mode and a default of 5, the button is hidden at 4000 and shows at 5000.
        assertFalse(noMode.isShowSkipButton(4000, 20000, 5, false));
        assertTrue(noMode.isShowSkipButton(5000, 20000, 5, false));
        // Mode 0 keeps the button hidden even at 20000 of 20000, while mode 10 shows it at 1000
        // when the last flag is true.
        assertFalse(closeAfterVideo.isShowSkipButton(20000, 20000, 5, true));
        assertTrue(tenSeconds.isShowSkipButton(1000, 20000, 5, true));
        // In the five-argument form with the flag false, mode 10 is hidden at 9000 and shows at
        // 10000.
        assertFalse(tenSeconds.isShowSkipButton(9000, 20000, 30L, 30L, false));
        assertTrue(tenSeconds.isShowSkipButton(10000, 20000, 30L, 30L, false));
        assertTrue(noMode.isShowSkipButton(30000, 40000, 60L, 30L, false));
    }
}
