package app.sdk.media.image.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The default disk cache: one file per key in a directory.
 */
public class FileDiskCache implements DiskCache {
    private final File dir;

    public FileDiskCache(File dir) {
        this.dir = dir;
    }

    @Override
    public InputStream get(String key) {
        try {
            // A missing file throws FileNotFoundException, an IOException, and so reads as null.
            return new FileInputStream(new File(dir, key));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Written to a temporary file first, so a reader never sees half an image.
     */
    @Override
    public void put(String key, byte[] bytes) {
        File tmp = new File(dir, key + ".tmp");
        // The directory is created on the first write, so it need not exist before.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            // A failed write leaves no temporary file, and any older entry under key stays.
            tmp.delete();
            return;
        }
        tmp.renameTo(new File(dir, key));
    }
}
