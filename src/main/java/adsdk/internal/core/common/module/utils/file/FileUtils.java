/*
 * Checks that a path names an existing regular file rather than a directory.
 */
package adsdk.internal.core.common.module.utils.file;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
