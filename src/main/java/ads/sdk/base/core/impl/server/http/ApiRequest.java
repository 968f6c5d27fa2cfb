/*
 * Base class for signed server calls. doRequest stores the credentials and has the subclass build
 * the request. It adds a nonce and then appKey plus sign, sends the request through an HttpSender,
 * and calls the onResponse hook. handleResponse then turns the body into a Result. Every exception
 * in that chain becomes Error.EXCEPTION.
 */
package ads.sdk.base.core.impl.server.http;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import mimo.ads.core.internal.common.util.Logger;
import ads.sdk.base.core.impl.util.NonceUtils;
import ads.sdk.base.core.impl.util.io.IoUtils;
import ads.sdk.base.core.impl.util.sign.SignUtils;

import org.json.JSONObject;

/**
 * 接口请求基类：添加随机字符串和签名后发送请求，并解析返回结果
 */
public abstract class ApiRequest<T extends BaseResponse> {
    public final String url;
    public String appKey;
    public String appToken;

    public ApiRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be null");
        }
        this.url = url;
    }

    /**
     * server log tag
     */
    public abstract String getBaseTag();

    /**
     * For example, a base tag of "Ad" gives "Ad@SV".
     */
    public final String getTag() {
        return getBaseTag() + "@SV";
    }

    public abstract HttpRequest buildRequest();

    public final String getNonce() {
        return NonceUtils.newNonce();
    }

    public abstract T parseResponse(String responseString);

    /**
     * 使用 UrlHttpClient 发送请求
     */
    public final Result<T> fetch(Context context, String appKey, String appToken, JSONObject jsonObject) {
        // Each call creates a fresh UrlHttpClient with its default timeout.
        return doRequest(new UrlHttpClient(), context, appKey, appToken);
    }

    public final Result<T> fetch(Context context, String appKey, String appToken) {
        return fetch(context, appKey, appToken, null);
    }

    public final Result<T> doRequest(HttpSender sender, Context context, String appKey, String appToken) {
        try {
            // These must be stored before sign runs, because sign reads the fields rather than the
            // arguments.
            this.appKey = appKey;
            this.appToken = appToken;
            // The nonce goes in before signing, so the signature covers it. If buildRequest
            // returns null, the toString call in the log line throws, and the result is
            // Error.EXCEPTION.
            HttpRequest httpRequest = addNonce(buildRequest());
            sign(httpRequest);

            Logger.d(getTag(), "HttpRequest: " + httpRequest.toString());
            // Taken just before sending, so onResponse can measure the round trip.
            final long requestTimestamp = System.currentTimeMillis();
            // 真正发送请求
            final HttpResponse httpResponse = sender.send(httpRequest);
            onResponse(httpResponse, requestTimestamp);

            return handleResponse(httpResponse);
        } catch (Exception e) {
            Logger.e(getTag(), "request exception", e);
            return Result.ofError(Error.EXCEPTION);
        }
    }

    /**
     * The default hook does nothing. It runs before handleResponse and may receive null when the
     * sender failed.
     */
    public void onResponse(HttpResponse httpResponse, long requestTime) {
    }

    /**
     * Checks run in this order: empty body, then unparseable body, then status not 0, then no ads.
     * The last two keep the parsed response alongside the error so callers can read message and
     * code. For example, status 0 with an empty adInfos gives data plus NO_CONTENT, and isSuccess
     * is false.
     */
    public final Result<T> handleResponse(HttpResponse httpResponse) {
        String body = readBody(httpResponse);
        if (TextUtils.isEmpty(body)) {
            Logger.w(getTag(), "response null");
            return Result.ofError(Error.NULL_RESPONSE);
        }

        T response = parseResponse(body);
        if (response == null) {
            Logger.w(getTag(), "response invalid");
            return Result.ofError(Error.INVALID_RESPONSE);
        }

        if (!response.isSuccess()) {
            Logger.w(getTag(), "response error, message: " + response.getMessage());
            return Result.ofDataAndError(response, Error.SERVER);
        }

        if (!response.hasAds()) {
            Logger.w(getTag(), "response no content");
            return Result.ofDataAndError(response, Error.NO_CONTENT);
        }

        return Result.ofData(response);
    }

    public final String readBody(HttpResponse httpResponse) {
        // A null response or stream yields null, which handleResponse reports as NULL_RESPONSE.
        // UrlHttpClient returns a null stream for a non-200 status and null for a failure.
        if (httpResponse != null && httpResponse.getStream() != null) {
            // 将数据变成byte[]
            byte[] content = IoUtils.readBytes(httpResponse.getStream());
            if (content != null) {
                // 将byte[]转String
                String body = new String(content);
                Logger.d(getTag(), String.format("HttpResponse: %s", body));
                return body;
            }
        }
        return null;
    }

    /**
     * 添加appKey和签名
     */
    public final void sign(HttpRequest request) {
        if (null == request) {
            Logger.w(getTag(), "HttpRequest is null, skip sign");
            return;
        }

        // Both values are needed. appKey is added before the signature is computed over host, path
        // and params, so it is signed too. sign is appended last and is not part of its own input.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken)) {
            request.addParam("appKey", appKey);
            // 添加sign
            request.addParam("sign", SignUtils.sign(request.getHost(), request.getPath(), request.getParams(), appToken));
        } else {
            Logger.w(getTag(), "No appKey or appToken, maybe need one");
        }
    }

    /**
     * 给请求添加随机字符串Nonce
     */
    public final HttpRequest addNonce(HttpRequest request) {
        if (null == request) {
            return null;
        }
        request.addParam("nonce", getNonce());
        return request;
    }
}
