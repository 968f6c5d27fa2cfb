package com.xiaomi.ad.common.util;

import android.content.Context;

import java.io.File;

import mimo.ads.core.internal.common.util.FileDirs;

/**
 * Files of the mediation layer under the app's files dir.
 */
public final class MediationFiles {
    /**
     * The file name in the files subdir dir, made when missing.
     */
    public static File getFile(Context context, String dir, String name) {
        // Only the directory comes from FileDirs; the file is just a path and is not created here.
        return new File(FileDirs.getFilesSubdir(context, dir), name);
    }
}
