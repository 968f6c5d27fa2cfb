/*
 * Encrypts one value with CryptoUtil and commits it under the given key to a named
 * SharedPreferences file. An empty name or key or a null context does nothing, and any exception
 * is swallowed.
 */
package storage.prefs;

import app.sdk.core.util.text.StringUtils;
import app.sdk.core.util.crypto.CryptoUtil;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SecurePrefsWriter {
    public synchronized static void write(Context context, String name, String key, String value) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(key) || context == null) {
            return;
        }
        try {
            String cipherText = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
            Map<String, String> values = new HashMap<>();
            values.put(key, cipherText);
            SharedPrefs.writeMap(context, name, values);
        } catch (Throwable e) {}
    }
}
