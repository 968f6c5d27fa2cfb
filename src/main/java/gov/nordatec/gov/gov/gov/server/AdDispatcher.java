/*
 * Throttles ad fetches and turns server responses into ad objects. enqueue starts a request right
 * away while fewer than 10 are active, and otherwise parks it. Each started request runs on the
 * executor and reports to its listener. On every exit it calls releaseSlot, which drops it from
 * the active queue and starts the oldest waiting request. Both queues are changed inside
 * synchronized methods, so the dispatcher's monitor guards them. Successful responses go through
 * parseAds, which maps each JSON ad entry with Gson and copies the response's shared control
 * values onto each parsed ad when present.
 */
package gov.nordatec.gov.gov.gov.server;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.google.gson.JsonParseException;

import ads.sdk.base.core.impl.server.http.Result;
import ads.sdk.base.core.impl.server.ad.AdRequest;
import ads.sdk.base.core.impl.server.ad.AdResponse;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadUtils;
import mimo.ads.core.internal.common.util.AppContext;
import adsdk.internal.core.common.base.util.error.AdError;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDispatcher {
    /**
     * Shared instance, so every caller of getInstance uses one pair of queues and one limit.
     */
    private static final AdDispatcher INSTANCE = new AdDispatcher();

    public static AdDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Requests not yet started, kept in arrival order because add appends and poll takes from the
     * head.
     */
    public final Deque<AdRequest> waitingQueue = new ArrayDeque();
    /**
     * Requests handed to the executor and not yet released; enqueue compares its size against 10.
     */
    public final Deque<AdRequest> activeQueue = new ArrayDeque();


    // At most 10 requests run at once; the rest wait until a slot is released.
    public synchronized void enqueue(AdRequest request) {
        if (activeQueue.size() < 10) {
            activeQueue.add(request);
            // Only submits to the executor, so holding the monitor here does not block on the
            // network.
            startRequest(request);
        } else {
            waitingQueue.add(request);
        }
    }

    public final synchronized void releaseSlot(AdRequest request) {
        activeQueue.remove(request);
        // Exactly one waiting request is promoted per release. The active count drops to 9 and
        // returns to 10, so it never exceeds the limit.
        if (waitingQueue.size() > 0) {
            AdRequest nextRequest = waitingQueue.poll();
            activeQueue.add(nextRequest);
            startRequest(nextRequest);
        }
    }

    /**
     * The fetch runs on ThreadUtils.executor, and its result goes to request.listener.
     */
    public final void startRequest(AdRequest request) {
        ThreadUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result<AdResponse> result = AdServerFactory.create().fetch(AppContext.getContext(), request);
                    // A successful response without ads counts as an error, so the listener gets
                    // onAdsError rather than an empty list.
                    if (result != null && result.isSuccess() && result.getData().hasAds()) {
                        List<BaseAdInfo> adsList = parseAds(result.getData());
                        request.listener.onAdsLoaded(adsList);
                    } else {
                        AdError adError = new AdError();
                        if (result != null) {
                            // A non-zero code in the response body takes precedence over the
                            // transport error. A null result leaves the AdError at its defaults.
                            if (result.getData() != null && result.getData().getCode() != 0) {
                                adError.setErrorCode(result.getData().getCode());
                                adError.setErrorMsg(result.getData().getMessage());
                            } else {
                                adError.setErrorCode(result.getError().value());
                            }
                        }
                        Logger.warn("Dispatcher", "request error errorCode=" + adError.getErrorCode());
                        request.listener.onAdsError(adError);
                    }
                } catch (Exception e) {
                    AdError adError = new AdError();
                    adError.setErrorMsg("Dispatcher request exception");
                    request.listener.onAdsError(adError);
                    Logger.error("Dispatcher", "execute exception:", e);
                } finally {
                    // Runs on every path, so a failing or throwing request still frees its slot
                    // and lets a waiting one start.
                    releaseSlot(request);
                }
            }
        });
    }

    public final List<BaseAdInfo> parseAds(AdResponse adResponse) {
        List<BaseAdInfo> adsList = new ArrayList<>();
        // Returns an empty list rather than null, so callers can iterate it directly.
        if (adResponse == null || !adResponse.hasAds()) {
            return adsList;
        }

        JSONArray jsonArray = adResponse.getAdInfos();
        JSONObject sdkInfo = adResponse.getSdkControl();
        // A malformed entry is logged and skipped, so the result can be shorter than the array.
        // For example, 3 entries with 1 bad one give 2 ads.
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject adInfoJo = jsonArray.getJSONObject(i);
                BaseAdInfo ad = GsonHolder.getGson().fromJson(adInfoJo.toString(), BaseAdInfo.class);
                // The same control object is applied to every ad of this response.
                applyAdSdkInfo(sdkInfo, ad);
                adsList.add(ad);
            } catch (JSONException | JsonParseException ex) {
                Logger.error("Dispatcher", "parseResponse Exception e:", ex);
            }
        }
        return adsList;
    }

    public final void applyAdSdkInfo(JSONObject adSdkInfo, BaseAdInfo ad) {
        if (adSdkInfo == null || ad == null) {
            return;
        }
        try {
            // optLong and optInt yield 0 for a missing or non-numeric key. For example,
            // {"refreshInterval":30} gives an interval of 30 and a carousel limit of 0.
            long refreshInterval = adSdkInfo.optLong("refreshInterval");
            int carouselLimit = adSdkInfo.optInt("carouselLimit");
            ad.setRefreshInterval(refreshInterval);
            ad.setCirculationMaxTime(carouselLimit);
        } catch (Exception e) {
            Logger.error("Dispatcher", "addAdSdkInfo e : ", e);
        }
    }
}
