package com.xiaomi.ad.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import zN.zN.zN.gov.z.imageloader.HashUtils;

/**
 * Android helpers of the mediation layer.
 */
public final class AndroidUtils {
    /**
     * The label of the installed package; "" when it is not found.
     */
    public static String getApplicationName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // String.valueOf turns the CharSequence label, which may be styled, into plain text.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Runs the task now on the main thread, else posts it to the handler.
     */
    public static void runOnMainThread(Handler handler, Runnable task) {
        // This checks the current thread, not the handler's looper. A call from the main thread
        // runs inline whatever looper the handler uses.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static String getRomVersion(Context context) {
        // This is the build's incremental version; context is not read.
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * The md5 of the device's IMEI; null when the app may not read it.
     */
    @SuppressWarnings("deprecation")
    public static String getHashedIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing permission or no telephony service, yields null.
            return HashUtils.md5(tm.getDeviceId());
        } catch (Exception e) {
            return null;
        }
    }
}
