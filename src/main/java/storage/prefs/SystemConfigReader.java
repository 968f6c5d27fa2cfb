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
            value = System.getProperty(name);
        } catch (Throwable e) {}
        // Without a system property of that name, the file under the hidden directory decides.
        if (StringUtils.isEmpty(value)) {
            value = ConfigPaths.resolve(".SystemConfig" + File.separator + name);
        }

        return value;
    }
}
