package storage.prefs;

import android.os.Environment;

import com.xiaomi.ad.common.io.TextFiles;

import java.io.File;

/**
 * Reads a config value kept as a file under the shared storage root.
 */
final class ConfigPaths {
    static String resolve(String relPath) {
        String text = TextFiles.read(new File(Environment.getExternalStorageDirectory(), relPath));
        // A null read gives ""; surrounding whitespace and line ends are trimmed.
        return text == null ? "" : text.trim();
    }
}
