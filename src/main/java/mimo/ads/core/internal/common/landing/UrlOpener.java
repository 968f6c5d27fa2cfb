/*
 * Contract for opening a URL, optionally tied to a package, reporting whether a launch happened.
 */
package mimo.ads.core.internal.common.landing;

import android.content.Context;

public interface UrlOpener {
    boolean open(Context context, String url, String packageName);

}
