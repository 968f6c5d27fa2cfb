package gov.nordatec.gov.gov.gov.util.context;

import android.content.Context;
import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When and how the ad is asked for: the request time and the screen orientation.
 */
public final class ContextInfoUtils {
    public static JSONObject getContextInfo(Context context) throws JSONException {
        // Any orientation other than landscape, undefined included, is reported as portrait.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The timestamp is wall-clock milliseconds since the epoch, taken at each call.
        return new JSONObject()
                .put("timestamp", System.currentTimeMillis())
                .put("orientation", landscape ? "landscape" : "portrait");
    }
}
