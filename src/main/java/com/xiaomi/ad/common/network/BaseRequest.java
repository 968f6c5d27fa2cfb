package com.xiaomi.ad.common.network;

import android.content.Context;
import android.os.SystemClock;

import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ads.sdk.base.core.impl.server.http.HttpResponse;
import ads.sdk.base.core.impl.server.http.UrlHttpClient;
import ads.sdk.base.core.impl.util.io.IoUtils;
import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadPools;

import java.nio.charset.StandardCharsets;

/**
 * Base of a server request sent off the caller's thread: a subclass builds the request and parses
 * the answer; the result, or an error code, goes to the listener. A result younger than the cache
 * window given to the start call is handed on again without asking the server.
 */
public abstract class BaseRequest<T> {
    public final String url;
    public Context context;
    private volatile Listener<T> listener;
    private volatile boolean inFlight;
    private volatile T cached;
    private volatile long cachedAt;

    public interface Listener<T> {
        void onSuccess(T result);

        void onFailure(int errorCode);
    }

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
     * Builds the request; null sends nothing.
     */
    public abstract HttpRequest buildRequest();

    /**
     * The server's name, the log tag.
     */
    public abstract String getTag();

    /**
     * Parses the answer's body; null when it can't be read.
     */
    public abstract T parseResponse(String body);

    public void addParam(HttpRequest request, String key, String value) {
        request.addParam(key, value);
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public boolean isInFlight() {
        return inFlight;
    }

    public void start(Context context, final int cacheMs) {
        this.context = context;
        // Set before the task is queued, so isInFlight is true as soon as start returns.
        inFlight = true;
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                send(cacheMs);
            }
        });
    }

    private void send(int cacheMs) {
        T result = null;
        // This is the code used when an exception skips the branches below; each branch overwrites
        // it.
        int error = Error.EXCEPTION.value();
        try {
            // A cacheMs of 0 or less never hits. With 60000, a result parsed less than a minute
            // ago is reused. elapsedRealtime keeps counting during sleep and ignores clock
            // changes.
            if (cached != null && SystemClock.elapsedRealtime() - cachedAt < cacheMs) {
                result = cached;
            } else {
                HttpRequest request = buildRequest();
                if (request == null) {
                    // A null request ends the task without any call to the listener.
                    inFlight = false;
                    return;
                }
                Logger.d(getTag(), "HttpRequest: ", request.toString());
                HttpResponse response = new UrlHttpClient().send(request);
                // The body is read only for an OK answer.
                byte[] body = response == null || !response.isOk() ? null : IoUtils.readBytes(response.getStream());
                // A non-OK answer is a server error. A null response, or an OK answer with an
                // empty body, is an empty answer.
                if (response != null && !response.isOk()) {
                    error = Error.SERVER.value();
                } else if (body == null || body.length == 0) {
                    error = Error.NULL_RESPONSE.value();
                } else {
                    result = parseResponse(new String(body, StandardCharsets.UTF_8));
                    // This parse-error code is used only if result stayed null.
                    error = Error.INVALID_RESPONSE.value();
                    if (result != null) {
                        // Only a parsed result is cached; a failure keeps the older entry and its
                        // time.
                        cached = result;
                        cachedAt = SystemClock.elapsedRealtime();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(getTag(), "request failed", ex);
        }
        // Cleared before the callback, so the listener may start the request again. The callback
        // runs on the pool thread.
        inFlight = false;
        // The listener is read once, so a listener swapped meanwhile cannot split the null check
        // from the call.
        Listener<T> target = listener;
        if (target == null) {
            return;
        }
        if (result != null) {
            target.onSuccess(result);
        } else {
            target.onFailure(error);
        }
    }
}
