package ads.sdk.base.core.impl.util.sign;

import ads.sdk.base.core.impl.server.http.HeaderPair;
import zN.zN.zN.gov.z.imageloader.HashUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Request signature: MD5 of host, path, the fields sorted by name as name=value&amp;, and the
 * app token.
 */
public final class SignUtils {
    public static String sign(String host, String path, List<HeaderPair> params, String appToken) {
        // Sorting a copy leaves the caller's list in its order. The sort is stable, so equal keys
        // keep their input order.
        List<HeaderPair> sorted = new ArrayList<>(params);
        Collections.sort(sorted, Comparator.comparing(HeaderPair::getKey));
        StringBuilder sb = new StringBuilder().append(host).append(path);
        for (HeaderPair pair : sorted) {
            // Every pair, the last one too, ends with '&'. For host h, path /p, a=1 and token t,
            // the hashed text is h/pa=1&t.
            sb.append(pair.getKey()).append('=').append(pair.getValue()).append('&');
        }
        return HashUtils.md5(sb.append(appToken).toString());
    }
}
