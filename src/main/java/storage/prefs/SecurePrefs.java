/*
 * Stores and reads string values encrypted with CryptoUtil under a key in a named
 * SharedPreferences file, through SharedPrefs. Both methods are synchronized on the class and
 * swallow any exception.
 */
package storage.prefs;

import app.sdk.core.util.text.StringUtils;
import app.sdk.core.util.crypto.CryptoUtil;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SecurePrefs {
    public synchronized static String getSecure(Context context, String name, String key) {
        String value = null;
        // Returns null for a missing context, name or key, for an absent or empty entry, and when
        // decryption throws.
        if (context == null|| StringUtils.isEmpty(name) || StringUtils.isEmpty(key)) return null;
        try {
            String cipherText = SharedPrefs.readString(context, name, key, "");
            if (!StringUtils.isEmpty(cipherText)) {
                value = CryptoUtil.decrypt(CryptoUtil.getKey(), cipherText);
            }
        } catch (Throwable e) {}
        return value;
    }

    public synchronized static void putSecure(Context context, String name, String key, String value) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(key) || context == null) return;
        try {
            String cipherText = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
            Map<String, String> values = new HashMap<>();
            values.put(key, cipherText);
            SharedPrefs.writeMap(context, name, values);
        } catch (Throwable e) {}
    }
}
