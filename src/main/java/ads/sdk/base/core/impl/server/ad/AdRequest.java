/*
 * Holds the inputs of one ad request, a slot id, an ad count and a listener, and renders them as
 * JSON text through toString.
 */
package ads.sdk.base.core.impl.server.ad;

import mimo.ads.core.internal.common.util.Logger;
import gov.nordatec.gov.gov.gov.server.AdDispatchListener;

import org.json.JSONObject;

/**
 * 广告请求
 *
 */
public class AdRequest {
    public String upId;            // 广告位id
    public int adCount = 1;        // 广告个数(默认1个)
    public AdDispatchListener listener;
    public JSONObject json;
    
    @Override
    public String toString() {
        if (null != json) {
            return json.toString();
        }
        try {
            JSONObject js = new JSONObject();
            js.put("upId", upId);
            js.put("adCount", adCount);
            return js.toString();
        } catch (Exception e) {
            Logger.e("AdRequest", "toString():", e);
        }
        return null;
    }
}
