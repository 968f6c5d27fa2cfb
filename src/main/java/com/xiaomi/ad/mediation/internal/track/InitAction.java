package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tracking event of an ad network's start: the network's app id (dcid), the network, the
 * placement and the action, with the app's package.
 */
public final class InitAction {
    public final Map<String, String> params;

    private InitAction(Map<String, String> params) {
        this.params = params;
    }

    public static class Builder {
        /**
         * The map keeps insertion order, so pn comes first and the tracker adds params in call
         * order. Setting a key twice keeps its first position with the new value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder(Context context) {
            params.put("pn", context.getPackageName());
        }

        public Builder dcid(String dcid) {
            params.put("dcid", dcid);
            return this;
        }

        public Builder dsp(String dsp) {
            params.put("dsp", dsp);
            return this;
        }

        public Builder placementid(String placementId) {
            params.put("placementid", placementId);
            return this;
        }

        public Builder action(String action) {
            params.put("action", action);
            return this;
        }

        public InitAction build() {
            // The map is shared, not copied, so a setter called after build changes the built
            // action.
            return new InitAction(params);
        }
    }
}
