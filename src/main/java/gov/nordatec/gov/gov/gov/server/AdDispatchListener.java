/*
 * Receives an ad request's outcome from AdDispatcher, as parsed ads or an error, on the executor's
 * thread.
 */
package gov.nordatec.gov.gov.gov.server;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import adsdk.internal.core.common.base.util.error.AdError;

import java.util.List;

public interface AdDispatchListener {
    void onAdsLoaded(List<BaseAdInfo> ads);

    void onAdsError(AdError error);
}
