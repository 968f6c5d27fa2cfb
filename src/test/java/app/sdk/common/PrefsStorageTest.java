package app.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValueComesBackUntilItExpires() throws Exception {
        PrefsStorage.put(context, "privacy", "agreed to it");
        assertEquals("agreed to it", PrefsStorage.getString(context, "privacy"));
        assertNull(PrefsStorage.getString(context, "never-stored"));

        PrefsStorage.putWithExpiry(context, "short", "v", 0);
        Thread.sleep(5);
        assertNull(PrefsStorage.getString(context, "short"));
    }
}
