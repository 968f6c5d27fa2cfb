/*
 * Checks ResourceManager downloads against the rule's HTTP server. A download stores the file byte
 * for byte and tells each registered listener in the order they were added. A missing URL reports
 * failure and caches nothing.
 */
package adsdk.internal.core.common.module.loader.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import startup.impl.core.setup.SdkInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void downloadCachesTheFileAndTellsEveryListener() throws Exception {
        // The SDK and the cache factory are initialised before getInstance hands out the manager.
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
        ResourceCacheFactory.init(RuntimeEnvironment.getApplication());
        ResourceManager manager = ResourceCacheFactory.getInstance();
        String url = adServer.server.baseUrl() + "/files/ad_icon.png";
        String missing = adServer.server.baseUrl() + "/files/none.png";
        List<String> events = new CopyOnWriteArrayList<>();
        // Removes itself from inside its own success callback, so it must not hear the later
        // failure.
        ResourceManager.ResourceDownloadCallback once = new ResourceManager.ResourceDownloadCallback() {
            @Override
            public void onDownloadFailed(String u) {
                events.add("once-failed " + u);
            }

            @Override
            public void onDownloadSuccess(String u) {
                events.add("once-ok " + u);
                manager.removeDownloadListener(this);
            }
        };
        ResourceManager.ResourceDownloadCallback always = new ResourceManager.ResourceDownloadCallback() {
            @Override
            public void onDownloadFailed(String u) {
                events.add("failed " + u);
            }

            @Override
            public void onDownloadSuccess(String u) {
                events.add("ok " + u);
            }
        };
        manager.addDownloadListener(once);
        manager.addDownloadListener(always);
        // Nothing is cached before the first download.
        assertNull(manager.getCachedPath(url));

        manager.download(url);
        Waits.until(() -> events.size() == 2);
        // Both listeners heard the success, in the order they were added.
        assertEquals(List.of("once-ok " + url, "ok " + url), events);
        // The cached file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/ad_icon.png").toPath()),
                Files.readAllBytes(new File(manager.getCachedPath(url)).toPath()));

        manager.download(missing);
        // The third event is the only one, because once removed itself and only always hears the
        // failure.
        Waits.until(() -> events.size() == 3);
        assertEquals("failed " + missing, events.get(2));
        assertNull(manager.getCachedPath(missing));
        // always is removed so the manager keeps no listener from this test.
        manager.removeDownloadListener(always);
    }
}
