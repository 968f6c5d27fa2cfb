/*
 * Returns absolute paths of app storage folders, creating them first if absent. The download
 * folder sits under external app files; the other sits under internal files.
 */
package mimo.ads.core.internal.common.util;

import android.content.Context;

import java.io.File;

public final class FileDirs {
    public static String getDownloadDir(Context ctx) {
        File root = new File(ctx.getExternalFilesDir(null).getAbsolutePath(), "mimoDownload");

        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    public static String getFilesSubdir(Context ctx, String subdir) {
        File root = new File(ctx.getFilesDir(), subdir);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }
}
