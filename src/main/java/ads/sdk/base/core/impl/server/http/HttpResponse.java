/*
 * Carries what UrlHttpClient gets back: status code, status message, body stream and header
 * fields. For any status other than 200, the stream is null.
 */
package ads.sdk.base.core.impl.server.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 网络返回的数据
 */
public class HttpResponse {
    public int statusCode;
    public String statusMessage;
    public InputStream stream;
    /**
     * The reply's header fields, as HttpURLConnection gives them.
     */
    public Map<String, List<String>> headers;

    /**
     * contentLength is accepted but no field keeps it.
     */
    public HttpResponse(int statusCode, String statusMessage, long contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.stream = content;
    }

    public String getMessage() {
        return statusMessage;
    }

    public boolean isOk() {
        // Only 200 counts, so 204 or a redirect status returns false.
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public InputStream getStream() {
        return stream;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
