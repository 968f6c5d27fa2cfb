package storage.prefs;

import app.sdk.core.util.text.StringUtils;

import java.io.File;

/**
 * Looks up a config value, using a path under a hidden directory when the first step gives
 * nothing.
 */
public final class SystemConfigReader {
    public static String readConfig(String name) {
        String value = "";
        try {
            value = PropertyClearer.clear(name);
        } catch (Throwable e) {}
        // The step above always returns empty, so this path lookup is what decides the result.
        if (StringUtils.isEmpty(value)) {
            value = ConfigPaths.resolve(".SystemConfig" + File.separator + name);
        }

        return value;
    }
}
