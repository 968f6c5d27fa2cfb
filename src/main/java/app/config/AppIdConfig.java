/*
 * Holds the per-network app id list from the config server and converts it to and from JSON. parse
 * reads a server response, while parseCache reads the file written from toJsonString; both fill
 * items through addItem or addItems. The getters then look up an entry by network name, and the
 * first match wins.
 */
package app.config;

import android.text.TextUtils;

import com.xiaomi.ad.common.diagnosis.DiagnosisStep;
import com.xiaomi.ad.common.diagnosis.DiagnosisEvent;
import com.xiaomi.ad.common.diagnosis.DiagnosisRecorder;
import mimo.ads.core.internal.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIdConfig {
    /**
     * Read from comd5. It is sent back with the next request and kept in the cache.
     */
    public String configMd5;
    /**
     * Holds -1 only before parsing. parse keeps entries only when the response code is 0.
     */
    public int code = -1;
    public String message;
    public List<AppIdEntry> items = new ArrayList<AppIdEntry>();

    public static class AppIdEntry {
        public String name;
        public String appId;
    }

    /**
     * Returns null for null input or for text that fails to parse as a JSON object. A body with no
     * code field reads as 0 through optInt and is treated as success. Entries are read only for
     * code 0. An empty or missing data array is recorded as a failure, but the config is still
     * returned with no items.
     */
    public static AppIdConfig parse(String json) {
        if (json == null) {
            return null;
        }
        AppIdConfig config = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            config = new AppIdConfig();
            config.code = jsonObject.optInt("code");
            config.message = jsonObject.optString("message");
            if (config.code == 0) {
                config.configMd5 = jsonObject.optString("comd5");
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject gives null for elements that are not objects, and addItem
                        // skips those.
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        config.addItem(itemObj);
                    }
                } else {
                    DiagnosisRecorder.recordFailure(DiagnosisEvent.of(DiagnosisStep.KEY_FAIL_WHEN_PARSE_RESPONSE_DATA_ARRAY_IS_EMPTY,
                            String.valueOf(config.code), config.message));
                }
            }
        } catch (Exception ex) {
            DiagnosisRecorder.recordParseException(DiagnosisEvent.of(DiagnosisStep.KEY_EXCEPTION_WHEN_PARSE_RESPONSE, ex));
            Logger.e("AppIdConfig", "Failed to convert from response", ex);
        }
        return config;
    }

    public final void addItem(JSONObject itemObj) {
        if (itemObj != null) {
            AppIdEntry entry = new AppIdEntry();
            // 广告源名称
            entry.name = itemObj.optString("name", "");
            // 广告源授权的appid
            entry.appId = itemObj.optString("appid", "");
            items.add(entry);
        }
    }

    /**
     * Unlike parse, this reads data whatever the code is and stores no message. It returns null
     * only for null input. Malformed JSON still yields a config with no items, because the config
     * is created before parsing starts.
     */
    public static AppIdConfig parseCache(String json) {
        AppIdConfig config = null;
        if (json != null) {
            try {
                config = new AppIdConfig();
                JSONObject configObject = new JSONObject(json);
                config.code = configObject.optInt("code");
                config.configMd5 = configObject.optString("comd5");
                JSONArray appIdItems = configObject.optJSONArray("data");
                config.addItems(appIdItems);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Uses getJSONObject, so an element that is not an object throws and only that element is
     * skipped; the rest of the array is still read.
     */
    public final void addItems(JSONArray appIdItems) {
        if (appIdItems != null) {
            for (int index = 0; index < appIdItems.length(); index++) {
                try {
                    JSONObject appIdItem = appIdItems.getJSONObject(index);
                    AppIdEntry entry = new AppIdEntry();
                    entry.name = appIdItem.optString("name");
                    entry.appId = appIdItem.optString("appid");
                    items.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the appid of the first entry named jingdong, or null when no entry has that name;
     * initJingdong skips the network on null.
     */
    public String getJingdongAppId() {
        for (AppIdEntry item : items) {
            if (TextUtils.equals(item.name, "jingdong")) {
                return item.appId;
            }
        }
        return null;
    }

    /**
     * Returns the first tencent entry's appid, or null when none exists, which makes initTencent
     * skip.
     */
    public String getTencentAppId() {
        for (AppIdEntry item : items) {
            if (TextUtils.equals(item.name, "tencent")) {
                return item.appId;
            }
        }
        return null;
    }

    /**
     * Writes comd5, code and data, the keys parseCache reads; message is not kept.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comd5", configMd5);
            jsonObject.put("code", code);
            jsonObject.put("data", toJsonArray());
        } catch (JSONException e) {
            Logger.e("AppIdConfig", "Failed to convert to cached file", e);
        }
        return jsonObject.toString();
    }

    /**
     * Mirrors addItems, writing one object per entry with name and appid.
     */
    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        if (!items.isEmpty()) {
            for (AppIdEntry entry : items) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("name", entry.name);
                    item.put("appid", entry.appId);
                    array.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Returns the first bytedance entry's appid. On null, initToutiao only fires the init
     * callback.
     */
    public String getBytedanceAppId() {
        for (AppIdEntry item : items) {
            if (TextUtils.equals(item.name, "bytedance")) {
                return item.appId;
            }
        }
        return null;
    }
}
