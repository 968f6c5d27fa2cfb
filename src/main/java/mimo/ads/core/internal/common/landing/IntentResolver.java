/*
 * Picks one activity to handle an implicit intent and pins the intent to that activity's package.
 * setPackageForIntent skips intents with no scheme and asks resolveBest for a candidate.
 * resolveBest queries the package manager with resolved filters so that matchesAuthority can
 * inspect each candidate's IntentFilter. The choice goes to the market package first, then the
 * first host match, then the stock browser, then the first entry after sorting.
 */
package mimo.ads.core.internal.common.landing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentResolver {

    public static void setPackageForIntent(Intent intent,Context context) {
        if (intent == null || intent.getScheme() == null) {
            return;
        }
        // If no activity resolves, the intent is left unpinned, so the system's normal resolution
        // still applies when it is started.
        ResolveInfo resolveInfo = resolveBest(intent, context);
        if (resolveInfo == null) {
            return;
        }
        intent.setPackage(resolveInfo.activityInfo.packageName);
    }

    public static ResolveInfo resolveBest(Intent intent,Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which matchesAuthority reads; without this
        // flag there would be no filter to inspect.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfoList == null) {
            return null;
        }
        // A single candidate is returned as is, skipping the ranking below.
        if (resolveInfoList.size() == 1) {
            return resolveInfoList.get(0);
        } else if (resolveInfoList.size() > 1) {
            ResolveInfo resolveBrowser = null;
            ResolveInfo resolveMarket = null;
            // Prefer the market app, then an activity matching the host, then the browser
            Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(pm));
            // If several entries share a package, the last one seen fills the browser or market
            // slot.
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.android.browser")) {
                    resolveBrowser = resolveInfo;
                } else if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.xiaomi.market")) {
                    resolveMarket = resolveInfo;
                }
            }
            if (resolveMarket != null) {
                return resolveMarket;
            }
            ResolveInfo hostMatch = null;
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (matchesAuthority(intent, resolveInfo)) {
                    hostMatch = resolveInfo;
                    break;
                }
            }
            if (hostMatch != null) {
                return hostMatch;
            }
            if (resolveBrowser != null) {
                return resolveBrowser;
            }
            // Example: two unrelated apps labelled "B" and "A", with no host match and no browser,
            // give the one labelled "A".
            return resolveInfoList.get(0);
        } else {
            return null;
        }
    }

    /**
     * True only when the intent's data URI passes the filter's authority check and some authority
     * entry's host equals the URI host exactly. An intent with no data gives false.
     */
    public static boolean matchesAuthority(Intent intent, ResolveInfo resolveInfo) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        if (!resolveInfo.filter.hasDataAuthority(data)) {
            return false;
        }
        Iterator<IntentFilter.AuthorityEntry> authorities = resolveInfo.filter.authoritiesIterator();
        // authoritiesIterator can return null when the filter declares no authorities, hence the
        // null check.
        while (authorities != null && authorities.hasNext()) {
            IntentFilter.AuthorityEntry authorityEntry = authorities.next();
            if (TextUtils.equals(authorityEntry.getHost(), data.getHost())) {
                return true;
            }
        }
        return false;
    }
}
