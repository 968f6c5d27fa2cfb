/*
 * Thin helpers over private-mode SharedPreferences files chosen by name. readString fetches one
 * string with a fallback, and writeMap puts every map entry in one edit.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SharedPrefs {
    public static String readString(Context context, String name, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }
    public static void writeMap(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (editor != null) {
            for (String key : values.keySet()) {
                editor.putString(key, values.get(key));
            }
            // commit writes at once and blocks the caller until the file is saved.
            editor.commit();
        }
    }

}
