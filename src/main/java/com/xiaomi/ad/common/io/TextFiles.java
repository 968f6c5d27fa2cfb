package com.xiaomi.ad.common.io;

import ads.sdk.base.core.impl.util.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A whole file as UTF-8 text.
 */
public final class TextFiles {
    /**
     * The file's text; null when it can't be read.
     */
    public static String read(File file) {
        try {
            byte[] bytes = IoUtils.readBytes(new FileInputStream(file));
            // Both directions use UTF-8, so read returns what write stored.
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it also
            // yields null.
            return null;
        }
    }

    /**
     * Replaces the file's content with the text; false when it can't be written.
     */
    public static boolean write(String text, File file) {
        FileOutputStream out = null;
        try {
            // Opening truncates an existing file, so a failed write can leave it empty or partial.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // This runs after the return value is fixed. out is still null when the open itself
            // failed.
            IoUtils.closeQuietly(out);
        }
    }
}
