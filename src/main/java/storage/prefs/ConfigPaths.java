package storage.prefs;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a config value kept as a file under the shared storage root.
 */
final class ConfigPaths {
    static String resolve(String relPath) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), relPath);
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
