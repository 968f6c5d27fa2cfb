/*
 * Sends HttpRequests over HttpURLConnection. A static block installs a process-wide HTTPS socket
 * factory that limits each SSL socket to TLSv1.1 and TLSv1.2. performRequest opens a connection
 * with the request's headers, method and timeouts, and writes a form body for POST. It follows one
 * 301 or 302 by hand, returns a stream-less response for any status other than 200, and wraps gzip
 * bodies. Any exception makes it return null.
 */
package ads.sdk.base.core.impl.server.http;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.SdkConfig;
import ads.sdk.base.core.impl.util.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * http请求类
 */
public class UrlHttpClient implements HttpSender {

    /**
     * The same value is used for both the connect timeout and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 3 * SdkConfig.TIMEOUT_UNIT;

    public UrlHttpClient() {
    }

    static {
        // Runs once when the class loads and changes the default for every HttpsURLConnection in
        // the process, not only this client's. If setup throws, the stack trace is printed and the
        // default factory stays unchanged.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Nulls select the default key managers, trust managers and random source.
            context.init(null, null, null);
            SSLSocketFactory factory = context.getSocketFactory();

            // Delegates every call to the platform factory. Each createSocket overload passes its
            // socket through enableTls, so none escapes the protocol restriction.
            SSLSocketFactory tlsFactory = new SSLSocketFactory() {
                SSLSocketFactory delegate = factory;

                @Override
                public String[] getDefaultCipherSuites() {
                    return delegate.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return delegate.getSupportedCipherSuites();
                }

                public Socket createSocket(String host, int port) throws IOException {
                    return enableTls(delegate.createSocket(host, port));
                }

                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                    return enableTls(delegate.createSocket(host, port, localHost, localPort));
                }

                public Socket createSocket(InetAddress host, int port) throws IOException {
                    return enableTls(delegate.createSocket(host, port));
                }

                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                    return enableTls(delegate.createSocket(address, port, localAddress, localPort));
                }

                public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                    return enableTls(delegate.createSocket(s, host, port, autoClose));
                }

                private Socket enableTls(Socket socket) {
                    // Plain sockets pass through unchanged. setEnabledProtocols throws
                    // IllegalArgumentException if the platform lacks either protocol name.
                    if (socket != null && (socket instanceof SSLSocket)) {
                        ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
                    }
                    return socket;
                }
            };
            HttpsURLConnection.setDefaultSSLSocketFactory(tlsFactory);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Headers, method and timeouts must be set before writeBody. Opening the output stream starts
     * the request; later property changes throw IllegalStateException or take no effect.
     */
    public final HttpURLConnection openConnection(String url, HttpRequest httpRequest, int timeout) throws IOException {
        // A malformed or null url throws MalformedURLException here, which performRequest turns
        // into a null result.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        List<HeaderPair> headers = httpRequest.getHeaders();
        if (headers != null) {
            for (HeaderPair header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        // Any method other than GET is sent as "POST", but a body is written only when the method
        // is POST.
        connection.setRequestMethod(httpRequest.getMethod() == HttpRequest.Method.GET ? "GET" : "POST");
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        if (httpRequest.getMethod() == HttpRequest.Method.POST) {
            writeBody(connection, httpRequest);
        }

        // For POST, writeBody has already opened the output stream, so this call has no further
        // effect. For GET, this is where the connection opens.
        connection.connect();
        return connection;
    }

    /**
     * Writes a form-encoded body of key=value pairs joined by '&', skipping pairs with an empty
     * key or value. Example: (a, "1 2") and (b, "") give "a=1+2". An empty or null list writes
     * nothing. A failure to open or write the stream is thrown to the caller.
     */
    public final void writeBody(HttpURLConnection connection, HttpRequest request) throws IOException {
        OutputStreamWriter os = null;
        try {
            // This must precede getOutputStream, or opening the stream throws.
            connection.setDoOutput(true);
            List<HeaderPair> list = request.getParams();
            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    HeaderPair pair = list.get(i);
                    if (null != pair && !TextUtils.isEmpty(pair.getKey()) && !TextUtils.isEmpty(pair.getValue())) {
                        // "UTF8" is accepted as an alias of the UTF-8 charset name.
                        sb.append(URLEncoder.encode(pair.getKey(), "UTF8"));
                        sb.append("=");
                        sb.append(URLEncoder.encode(pair.getValue(), "UTF8"));
                        sb.append("&");
                    }
                }
                if (sb.length() > 0) {
                    // Removes the trailing '&' left by the loop.
                    sb.deleteCharAt(sb.length() - 1);
                }
                // The stream is opened even when every pair was skipped, which sends an empty
                // body.
                os = new OutputStreamWriter(connection.getOutputStream());
                os.write(sb.toString());
                os.flush();
            }
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    @Override
    public HttpResponse send(HttpRequest request) {
        return performRequest(request, DEFAULT_TIMEOUT);
    }

    public HttpResponse performRequest(HttpRequest httpRequest, int timeout) {
        try {
            HttpURLConnection connection = openConnection(httpRequest.getUrl(), httpRequest, timeout);
            // getResponseCode sends the request if needed and reads the status line.
            int statusCode = connection.getResponseCode();
            String statusMessage = connection.getResponseMessage();
            // Only 301 and 302 are handled, and only once. HttpURLConnection follows same-protocol
            // redirects itself, so this mainly catches hops between http and https. The same
            // HttpRequest is reopened, which resends its headers and POST body. A missing Location
            // header makes new URL throw, giving null.
            if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                Logger.d("URLClient", "HttpResponse : statusCode=" + statusCode + " statusMessage=" + statusMessage + " Location=\"" + location + "\"");
                connection = openConnection(location, httpRequest, timeout);
                statusCode = connection.getResponseCode();
                statusMessage = connection.getResponseMessage();
            }
            if (TextUtils.isEmpty(statusMessage)) {
                Logger.d("URLClient", "HttpResponse : statusCode = " + statusCode);
            } else {
                Logger.d("URLClient", "HttpResponse : statusCode = " + statusCode + "  statusMessage=" + statusMessage);
            }
            // A non-200 status, including a second redirect, returns no stream, which ApiRequest
            // reports as NULL_RESPONSE.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return new HttpResponse(statusCode, statusMessage, 0, null);
            }
            InputStream inputStream = connection.getInputStream();
            // 判断是否需要GZIP
            if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                // The check ignores case and matches a substring, so "GZIP" or "x-gzip, identity"
                // both enable decompression.
                String contentEncoding = connection.getContentEncoding().toLowerCase(Locale.getDefault());
                if (!TextUtils.isEmpty(contentEncoding)) {
                    if (contentEncoding.indexOf("gzip") >= 0) {
                        inputStream = new GZIPInputStream(connection.getInputStream());
                    }
                }
            }

            // The connection is left open so the caller can still read the stream.
            HttpResponse response = new HttpResponse(statusCode, statusMessage, connection.getContentLength(), inputStream);
            response.headers = connection.getHeaderFields();
            return response;
        } catch (Exception ex) {
            // Any failure, including timeouts and the redirect cases above, ends here as null.
            Logger.e("URLClient", "performRequest failed", ex);
            return null;
        }
    }
}
