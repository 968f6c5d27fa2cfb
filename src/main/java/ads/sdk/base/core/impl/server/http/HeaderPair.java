/*
 * A name and value pair used for both headers and request params. The constructor rejects a null
 * name or value with IllegalArgumentException after the pair is built.
 */
package ads.sdk.base.core.impl.server.http;

import android.util.Pair;

public class HeaderPair extends Pair<String, String> {
    public HeaderPair(String name, String value) {
        super(name, value);
        if (name == null) {
            throw new IllegalArgumentException("key may not be null");
        }

        if (value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
    }

    public String getKey() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
