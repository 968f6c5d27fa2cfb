/*
 * Checks PrefsStorage's string store with expiry and FileCache's size-limited storage in a fresh
 * temp directory. FileCache starts a background scan when it is created, so cacheOf waits for
 * every thread that appeared during getInstance before a test uses the cache.
 */
package app.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrefsStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValueComesBackUntilItExpires() throws Exception {
        PrefsStorage.put(context, "privacy", "agreed to it");
        assertEquals("agreed to it", PrefsStorage.getString(context, "privacy"));
        assertNull(PrefsStorage.getString(context, "never-stored"));

        // An expiry of 0 has passed by the time of the read after a 5 ms sleep, so the read gives
        // null.
        PrefsStorage.putWithExpiry(context, "short", "v", 0);
        Thread.sleep(5);
        assertNull(PrefsStorage.getString(context, "short"));
    }

    /** A cache of the given size limit in a fresh directory, once its start-up scan is over. */
    private static FileCache cacheOf(long maxSize) throws Exception {
        // Threads alive before creation are noted so that only the ones getInstance started are
        // joined, each for at most 5 seconds.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        FileCache cache = FileCache.getInstance(Files.createTempDirectory("cache").toFile(), maxSize, Integer.MAX_VALUE);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(5000);
            }
        }
        return cache;
    }

    @Test
    public void aValueOverTheLimitAfterAMissIsStoredWithoutHanging() throws Exception {
        final FileCache cache = cacheOf(10);
        assertNull(cache.getAsString("never-stored"));
        // The put runs on a daemon thread, so a hang fails the isAlive check after 5 seconds
        // instead of blocking the test run.
        Thread put = new Thread(new Runnable() {
            @Override
            public void run() {
                // The 19-character value is larger than the limit of 10, and it comes right after
                // a miss.
                cache.putString("big", "more than ten bytes");
            }
        });
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse(put.isAlive());
        assertEquals("more than ten bytes", cache.getAsString("big"));
    }

    @Test
    public void storingAKeyAgainOrRemovingItKeepsTheOtherEntries() throws Exception {
        FileCache cache = cacheOf(10);
        cache.putString("b", "bbbb");
        cache.putString("a", "aaaa");
        cache.putString("a", "aaaa");
        cache.remove("a");
        cache.putString("c", "cccc");
        // b, c and d come to 4 + 4 + 2 = 10, exactly the limit, so all three stay only if storing
        // a twice and then removing it leaves no size counted for a.
        cache.putString("d", "dd");
        assertEquals("bbbb", cache.getAsString("b"));
        assertEquals("cccc", cache.getAsString("c"));
        assertEquals("dd", cache.getAsString("d"));
    }
}
