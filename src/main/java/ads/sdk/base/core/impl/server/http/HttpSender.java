/*
 * A single send method; UrlHttpClient's implementation returns null on failure.
 */
package ads.sdk.base.core.impl.server.http;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

/**
 * http请求接口
 */
public interface HttpSender {
    HttpResponse send(HttpRequest httpRequest);
}
