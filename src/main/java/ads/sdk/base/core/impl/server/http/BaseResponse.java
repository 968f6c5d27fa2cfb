/*
 * Base class for server JSON replies. The constructor parses the text, throwing JSONException if
 * it is malformed. It reads status (default -1), message (default "") and code (default 0), then
 * hands the object to the subclass's parse.
 */
package ads.sdk.base.core.impl.server.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    public int status = -1;
    public String message;
    public int code = 0;

    public BaseResponse(String responseString) throws JSONException {
        JSONObject json = new JSONObject(responseString);
        status = json.optInt("status", -1);
        message = json.optString("message", "");
        code = json.optInt("code", 0);
        // This runs inside the constructor, before any subclass field initializers.
        parse(json);
    }

    public abstract void parse(JSONObject json);

    public final boolean isSuccess() {
        // A missing status defaults to -1, so a reply without one counts as failed.
        return 0 == status;
    }

    public final String getMessage() {
        return message;
    }

    public final int getCode() {
        return code;
    }

    abstract public boolean hasAds();
}
