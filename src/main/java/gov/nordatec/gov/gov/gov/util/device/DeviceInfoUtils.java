/*
 * Builds three separate JSON objects for a request: device hardware and screen, the user's locale,
 * and the app's package and version. Each call reads the current values and returns a new object.
 */
package gov.nordatec.gov.gov.gov.util.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import mimo.ads.core.internal.common.util.ContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device, user and app parts of an ad request's client info.
 */
public final class DeviceInfoUtils {
    public static JSONObject getDeviceInfo(Context context) throws JSONException {
        // Width and height are raw pixels from the display metrics, and screenDensity is the dpi
        // value, not the scale factor.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new JSONObject()
                .put("make", Build.MANUFACTURER)
                .put("model", Build.MODEL)
                .put("osVersion", Build.VERSION.RELEASE)
                .put("screenWidth", dm.widthPixels)
                .put("screenHeight", dm.heightPixels)
                .put("screenDensity", dm.densityDpi);
    }

    public static JSONObject getUserInfo(Context context) throws JSONException {
        // Language and country come from Locale.getDefault(), such as "en" and "US", not from the
        // context's configuration.
        Locale locale = Locale.getDefault();
        return new JSONObject().put("language", locale.getLanguage()).put("country", locale.getCountry());
    }

    public static JSONObject getAppInfo(Context context) throws JSONException {
        // If the package info cannot be read, the version is an empty string and versionCode is 0.
        return new JSONObject()
                .put("packageName", context.getPackageName())
                .put("version", ContextUtils.getVersionName(context))
                .put("versionCode", ContextUtils.getVersionCode(context));
    }
}
