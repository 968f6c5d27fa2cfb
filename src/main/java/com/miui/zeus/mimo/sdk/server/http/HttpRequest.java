package com.miui.zeus.mimo.sdk.server.http;

import android.net.Uri;
import android.text.TextUtils;

import ads.sdk.base.core.impl.server.http.HeaderPair;
import mimo.ads.core.internal.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request: url, method, headers and form fields. When the system property
 * {@value #SERVER_PROPERTY} holds a base such as http://127.0.0.1:8080, every request is sent to
 * that base with its own path and query.
 */
public class HttpRequest {
    public static final String SERVER_PROPERTY = "adserver.base";

    public enum Method {
        GET, POST
    }

    private final String url;
    private Method method = Method.GET;
    /**
     * Headers and params keep their insertion order and may repeat a name.
     */
    private final List<HeaderPair> headers = new ArrayList<>();
    private final List<HeaderPair> params = new ArrayList<>();

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(String url) {
        // Read on every create, so a change to the property applies to later requests only.
        String base = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(base)) {
            Uri uri = Uri.parse(url);
            // Only url's encoded path and query are kept; its scheme, host, port and fragment are
            // dropped. Encoded forms keep the escapes intact.
            String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
            String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
            url = base.replaceAll("/+$", "") + path + query;
        }
        return new HttpRequest(url);
    }

    /**
     * A request for url through the server setting, as create(url); null when url is empty, logged
     * under the caller's tag.
     */
    public static HttpRequest create(String url, String tag) {
        if (TextUtils.isEmpty(url)) {
            Logger.w(tag, "No url to request");
            return null;
        }
        return create(url);
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.add(new HeaderPair(name, value));
    }

    public void addParam(String name, String value) {
        params.add(new HeaderPair(name, value));
    }

    public String getUrl() {
        return url;
    }

    public List<HeaderPair> getHeaders() {
        // Returns the live list, so additions through it change the request.
        return headers;
    }

    /**
     * The host, the first part the signature covers.
     */
    public String getHost() {
        return Uri.parse(url).getHost();
    }

    public Method getMethod() {
        return method;
    }

    /**
     * The path, the second part the signature covers.
     */
    public String getPath() {
        // The decoded path, unlike the encoded path that create keeps.
        return Uri.parse(url).getPath();
    }

    public List<HeaderPair> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return method + " " + url + " headers=" + headers + " params=" + params;
    }
}
