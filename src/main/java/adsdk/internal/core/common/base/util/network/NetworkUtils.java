/*
 * Classifies the active connection as none, Wi-Fi, mobile or other, and maps that code to a
 * lowercase name.
 */
package adsdk.internal.core.common.base.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as a name for ad events and as a code for diagnosis.
 */
public final class NetworkUtils {
    /**
     * These are this class's own codes, not ConnectivityManager's; -1 also covers failures while
     * reading the network state.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_OTHER = 2;

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none, the same as having no
            // active network at all.
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            // Any other connected type, for example ethernet, falls to other.
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_OTHER;
        } catch (Exception e) {
            // A SecurityException or any other failure reports none instead of propagating.
            return TYPE_NONE;
        }
    }

    public static String getNetworkTypeName(Context context) {
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_MOBILE:
                return "mobile";
            case TYPE_OTHER:
                return "other";
            default:
                return "none";
        }
    }
}
