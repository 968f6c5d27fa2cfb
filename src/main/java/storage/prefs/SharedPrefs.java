package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Thin helpers over private SharedPreferences files selected by name.
 */
public final class SharedPrefs {
    public static String readString(Context context, String name, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }
    public static void writeMap(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor for_pref = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (for_pref != null) {
            for (String key : values.keySet()) {
                String v = values.get(key);
                for_pref.putString(key, v);
            }
            // commit writes synchronously, so this blocks until the values are stored.
            for_pref.commit();
        }
    }

}
