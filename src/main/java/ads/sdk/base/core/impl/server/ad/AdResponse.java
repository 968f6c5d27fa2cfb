/*
 * Reads the ad server's reply. The base constructor checks status and then calls parse, which
 * keeps the whole object and picks out the "adInfos" array and the "adSdkControl" object.
 * getAdInfos hands the array out only when the status is 0 and the array is non-empty.
 */
package ads.sdk.base.core.impl.server.ad;

import mimo.ads.core.internal.common.util.Logger;
import ads.sdk.base.core.impl.server.http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends BaseResponse  {
    /**
     * These fields have no initializers, so values set by parse during the super constructor
     * survive. An initializer such as "= null" would run afterwards and erase them.
     */
    public JSONArray adInfos;
    public JSONObject json;

    public JSONObject sdkControl;

    @Override
    public boolean hasAds() {
        return null != adInfos && adInfos.length() > 0;
    }

    public JSONArray getAdInfos() {
        if (isSuccess() && hasAds()) {
            return adInfos;
        }
        return null;
    }

    public JSONObject getSdkControl() {
        return sdkControl;
    }

    public AdResponse(String responseString) throws JSONException {
        super(responseString);
    }

    public static AdResponse create(String responseString) throws JSONException {
        return new AdResponse(responseString);
    }

    @Override
    public void parse(JSONObject json) {
        try {
            this.json = json;
            // optJSONArray and optJSONObject return null when the key is missing or holds another
            // type, so both fields may stay null.
            adInfos = this.json.optJSONArray("adInfos");
            sdkControl = this.json.optJSONObject("adSdkControl");
        } catch (Exception ex) {
            Logger.e("AdResponse", "parse exception", ex);
        }
    }
}
