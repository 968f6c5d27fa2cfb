/*
 * Checks encrypted preference storage through SecurePrefs and SecurePrefsWriter, and reading
 * system config values through SystemConfigReader. Values go into the shared preferences file of
 * the given name; a blank name, a blank key or a null context writes nothing.
 */
package storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StoragePrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void secureValueIsStoredEncryptedAndReadBack() {
        SecurePrefs.putSecure(context, "secure", "token", "s3cret");
        // The raw stored string must not contain the plain value, yet getSecure turns it back into
        // it.
        String raw = context.getSharedPreferences("secure", Context.MODE_PRIVATE).getString("token", null);
        assertFalse(raw.contains("s3cret"));
        assertEquals("s3cret", SecurePrefs.getSecure(context, "secure", "token"));

        // A value written through SecurePrefsWriter reads back through getSecure, so both use the
        // same stored form.
        SecurePrefsWriter.write(context, "secure", "other", "x");
        assertEquals("x", SecurePrefs.getSecure(context, "secure", "other"));
    }

    @Test
    public void blankNameKeyOrContextStoresAndReadsNothing() {
        SecurePrefs.putSecure(context, "", "token", "v");
        SecurePrefsWriter.write(context, "secure", "", "v");
        SecurePrefs.putSecure(null, "secure", "k", "v");
        // None of the three writes reached the file, and reading with a null context gives null.
        assertTrue(context.getSharedPreferences("secure", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(SecurePrefs.getSecure(context, "secure", "k"));
        assertNull(SecurePrefs.getSecure(null, "secure", "k"));
    }

    @Test
    public void systemConfigComesFromItsFile() throws Exception {
        // With no file the reader returns an empty string; once a file named for the key exists in
        // .SystemConfig on external storage, its content is returned.
        assertEquals("", SystemConfigReader.readConfig("channel"));
        File dir = new File(Environment.getExternalStorageDirectory(), ".SystemConfig");
        dir.mkdirs();
        Files.write(new File(dir, "channel").toPath(), "mi-store".getBytes());
        assertEquals("mi-store", SystemConfigReader.readConfig("channel"));
    }

    @Test
    public void systemConfigReadsItsSystemPropertyAndKeepsIt() {
        System.setProperty("test.channel", "beta");
        try {
            // A system property with the key's name is returned and left in place, so it is
            // cleared in finally to keep it out of later tests.
            assertEquals("beta", SystemConfigReader.readConfig("test.channel"));
            assertEquals("beta", System.getProperty("test.channel"));
        } finally {
            System.clearProperty("test.channel");
        }
    }
}
