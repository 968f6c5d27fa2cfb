/*
 * Picks the fetch endpoint by whether the app context targets the test server, returning a new
 * request object on each call.
 */
package gov.nordatec.gov.gov.gov.server;

import mimo.ads.core.internal.common.util.AppContext;

public class AdServerFactory {
    public static AdServerRequest create() {
    	if (AppContext.isTestServer()) {
    		return new AdServerRequest("https://test.ads.example/union/fetchAds");
		} else {
    		return new AdServerRequest("https://api.ads.example/union/fetchAds");
		}
    }
}
