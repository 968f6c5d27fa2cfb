package zN.zN.zN.gov.dynamiclayout;

import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.json.JSONObject;

/**
 * One brick of a dynamic layout: its type and its style values ("values", keyed by the
 * attribute names).
 */
public class Brick {
    public String type;
    public BrickAttributes metrics;

    /**
     * Fills into from json; a null json leaves it empty, and without "values" it has no metrics.
     */
    public static void parse(JSONObject json, Brick into) {
        // into is left untouched, keeping any values it already had.
        if (json == null) {
            return;
        }
        // Null, not "", when the type is absent.
        into.type = json.optString("type", null);
        JSONObject values = json.optJSONObject("values");
        if (values != null) {
            // Through Gson, so keys must match BrickAttributes' field names; unknown keys are
            // dropped, and without values an earlier metrics stays.
            into.metrics = GsonHolder.getGson().fromJson(values.toString(), BrickAttributes.class);
        }
    }

    public String getType() {
        return type;
    }

    public BrickAttributes getMetrics() {
        return metrics;
    }
}
