/*
 * Builds and sends an ad fetch as a form-encoded POST, parses the reply and records diagnosis
 * events. fetch stores the context, the ad spec and a start time in fields that the overridden
 * build, response and parse hooks read. It then sends through the inherited three-argument fetch
 * and tracks a success or error event. Because this state lives in instance fields, one instance
 * should not serve two fetches at once; AdServerFactory hands out a new one per call.
 */
package gov.nordatec.gov.gov.gov.server;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ads.sdk.base.core.impl.server.http.ApiRequest;
import ads.sdk.base.core.impl.server.http.HttpResponse;
import ads.sdk.base.core.impl.server.http.Result;
import ads.sdk.base.core.impl.server.ad.AdRequest;
import ads.sdk.base.core.impl.server.ad.AdResponse;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.Logger;
import gov.nordatec.gov.gov.gov.util.context.ContextInfoUtils;
import gov.nordatec.gov.gov.gov.util.device.DeviceInfoUtils;
import adsdk.internal.core.common.base.util.analytics.DiagnosisTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerRequest extends ApiRequest<AdResponse> {
	private static final String TAG = "MimoAdServer";

	public Context context;
	public AdRequest spec;
	/**
	 * Wall-clock start in milliseconds, passed as the start time to the diagnosis events from
	 * fetch and parseResponse.
	 */
	public long requestStartTime;

	public AdServerRequest(String url) {
		super(url);
	}

	public Result<AdResponse> sendRequest() {
		// Passes fixed key and token strings; the context comes from the field that fetch set just
		// before.
		return fetch(context, "fake_app_key", "fake_app_token");
	}

	/**
	 * These fields must be set before sendRequest, because buildRequest, parseResponse and
	 * onResponse read them. A null result is returned without any tracking.
	 */
	public Result<AdResponse> fetch(Context context, AdRequest spec) {
		this.context = context;
		this.spec = spec;
		this.requestStartTime = System.currentTimeMillis();

		Result<AdResponse> result = sendRequest();
		if (result != null) {
			String event, errorMsg;
			if (result.isSuccess()) {
				event = "request_success";
				errorMsg = "";
			} else {
				event = "request_error";
				// As with the dispatcher, a non-zero body code is preferred. A body code of 5
				// gives errorMsg "5"; otherwise the transport error's enum name is used.
				if (result.getData() != null && result.getData().getCode() != 0) {
					errorMsg = result.getData().getCode() + "";
				} else {
					errorMsg = result.getError().name();
				}
			}
			DiagnosisTracker.trackSimple(spec.upId, "REQUEST", event, requestStartTime, errorMsg);
		}

		return result;
	}

	@Override
	public AdResponse parseResponse(String data) {
		try {
			AdResponse response = AdResponse.create(data);
			// Only a successful response that carries sdk control updates the tracker. optBoolean
			// defaults to true, so a missing "diagnosis" key turns tracking on.
			if (response.isSuccess() && response.getSdkControl() != null) {
				DiagnosisTracker.setEnabled(response.getSdkControl().optBoolean("diagnosis", true));
			}
			return response;
		} catch (Exception e) {
			Logger.error(TAG, "parseHttpResponse Exception:", e);
			DiagnosisTracker.trackSimple(spec.upId, "REQUEST", "request_exception", requestStartTime, e.getMessage());
		}
		return null;
	}

	@Override
	public void onResponse(HttpResponse httpResponse, long requestTime) {
		super.onResponse(httpResponse, requestTime);
		// A non-OK status is tracked as http_error with its status code. It uses the requestTime
		// argument rather than requestStartTime.
		if (httpResponse != null && !httpResponse.isOk()) {
			Logger.warn(TAG, "http response is null");
			DiagnosisTracker.trackSimple(spec.upId, "REQUEST", "http_error", requestTime, "responseCodeError : " + httpResponse.getStatusCode());
		}
	}

	@Override
	public HttpRequest buildRequest() {
		HttpRequest request = HttpRequest.create(url);
		request.setMethod(HttpRequest.Method.POST);
		// A JSON failure is logged and the request is still returned, possibly with only its URL
		// and POST method set.
		try {
			JSONObject clientInfo = new JSONObject();
			clientInfo.put("deviceInfo", buildDeviceInfo());
			clientInfo.put("userInfo", DeviceInfoUtils.getUserInfo(context));
			clientInfo.put("appInfo", DeviceInfoUtils.getAppInfo(context));
			clientInfo.put("impRequests", buildImpressionRequests());
			clientInfo.put("adSdkInfo", buildAdSdkInfo());
			clientInfo.put("context", ContextInfoUtils.getContextInfo(context));

			// The whole client description travels as one serialized form parameter, while upId
			// and the protocol version "2.1" are separate parameters.
			request.addParam("clientInfo", clientInfo.toString());
			request.addParam("upId", spec.upId);
			request.addParam("v", String.valueOf(2.1));
			request.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// Full request contents are logged only in debug builds.
			if (AppContext.isDebug()) {
				Logger.debug(TAG, "client info : ", clientInfo.toString());
				Logger.debug(TAG, "request is : ", request.toString());
			}
		} catch (Exception e) {
			Logger.error(TAG, "buildHttpRequest exception:", e);
		}
		return request;
	}

	@Override
	public String getBaseTag() {
		return TAG;
	}

	public final JSONObject buildDeviceInfo() throws JSONException {
		JSONObject deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
		// put replaces any "os" value that the device info already held.
		deviceInfo.put("os", "android");
		return deviceInfo;
	}

	public final JSONArray buildImpressionRequests() {
		JSONArray requests = new JSONArray();
		try {
			JSONObject request = new JSONObject();
			// One entry asks for spec.adCount ads for spec.upId; the array never holds more than
			// this entry.
			request.put("tagId", spec.upId);
			request.put("adsCount", spec.adCount);

			requests.put(request);
		} catch (Exception e) {
			Logger.error(TAG, "buildImpRequest exception:", e);
		}
		return requests;
	}

	public final JSONObject buildAdSdkInfo() {
		JSONObject adSdkInfo = new JSONObject();
		try {
			// The reported SDK version is a fixed string.
			adSdkInfo.put("version", "5.2.1");
		} catch (Exception ignore) {
		}
		return adSdkInfo;
	}
}
