/*
 * Runs the image loader against the local ad server. Requests made through ImageLoader.with or
 * ImageLoaderImpl.create finish on pool threads and are delivered through the paused main looper,
 * so every test drives completion with Waits.until. setUp initializes the SDK and reads the
 * expected PNG bytes. The width helper tells a decoded image (320 wide for ad_image.png) apart
 * from the resource drawable used as placeholder or error.
 */
package zN.zN.zN.gov.z.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bytedance.sdk.component.d.t;
import com.jr.ysqy.mi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ads.sdk.base.core.impl.util.io.IoUtils;
import app.sdk.media.image.core.ImageLoader;
import app.sdk.media.image.core.LoadListener;
import app.sdk.media.image.core.LoadResult;
import startup.impl.core.setup.SdkInitializer;
import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private Application app;
    private byte[] image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkInitializer.initialize(app);
        // The relative path resolves against the working directory, the same root the server uses
        // for its stubs/server data.
        image = Files.readAllBytes(new File("stubs/server/files/ad_image.png").toPath());
    }

    @Test
    public void intoShowsThePlaceholderThenTheFetchedImageAndCachesIt() {
        String url = adServer.server.baseUrl() + "/files/ad_image.png";
        ImageView view = new ImageView(app);
        ImageLoader.with(app).load(url).defaultOptions()
                .placeholder(R.drawable.mimo_icon_default).error(R.drawable.mimo_icon_default).into(view);
        // into() sets the placeholder before any fetch completes, so it can be checked at once.
        assertEquals(R.drawable.mimo_icon_default, shadowOf(view.getDrawable()).getCreatedFromResId());
        Waits.until(() -> width(view) == 320);
        // Once the fetch is done, the cache stream for the URL must give back exactly the file's
        // bytes.
        assertArrayEquals(image, IoUtils.readBytes(ImageLoader.with(app).getCacheStream(url, null)));

        // With the server stopped, the second load can only succeed from what the first load
        // cached.
        adServer.server.stop();
        ImageView again = new ImageView(app);
        ImageLoader.with(app).load(url).into(again);
        Waits.until(() -> width(again) == 320);
    }

    @Test
    public void localFilesAndResourcesLoadAndAFailureShowsTheErrorDrawable() {
        ImageLoader loader = ImageLoaderImpl.create(app, null);
        ImageView file = new ImageView(app);
        ImageView resource = new ImageView(app);
        ImageView missing = new ImageView(app);
        // A plain path is read from the file system and a resource id is decoded to a 48-px-wide
        // bitmap that is not marked as created from a resource. The missing file must end on the
        // error drawable.
        loader.load("stubs/server/files/ad_image.png").into(file);
        loader.load(R.drawable.mimo_icon_default).into(resource);
        loader.load("stubs/server/files/none.png").error(R.drawable.mimo_icon_default).into(missing);
        // For missing, the wait only needs some drawable; the next line checks that it is the
        // error resource.
        Waits.until(() -> width(file) == 320 && width(resource) == 48 && missing.getDrawable() != null);
        assertEquals(R.drawable.mimo_icon_default, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listenerGetsTheBitmapWithHeadersTheBytesOrTheFailure() throws Exception {
        ImageLoader loader = ImageLoaderImpl.create(app, null);
        String url = adServer.server.baseUrl() + "/files/ad_image.png";
        String iconUrl = adServer.server.baseUrl() + "/files/ad_icon.png";
        byte[] icon = Files.readAllBytes(new File("stubs/server/files/ad_icon.png").toPath());
        File dir = new File(app.getCacheDir(), "ads");
        Result bitmap = new Result();
        Result raw = new Result();
        Result notFound = new Result();
        // The requested 80×40 size gives an 80-wide bitmap, as asserted below.
        loader.load(url).setWidth(80).setHeight(40).load(bitmap);
        // RAW mode hands back the undecoded bytes, and the key names the cache directory that the
        // later-loader checks read from.
        loader.load(iconUrl).setKey(dir.getPath()).setDecodeMode(t.RAW).load(raw);
        // The server answers a missing file with 404, which reaches the listener as code 2000.
        loader.load(adServer.server.baseUrl() + "/files/none.png").load(notFound);
        Waits.until(() -> bitmap.result != null && raw.result != null && notFound.code != 0);

        assertEquals(80, ((Bitmap) bitmap.result.getData()).getWidth());
        assertEquals("image/png", bitmap.result.getHeaders().get("Content-type"));
        assertArrayEquals(icon, (byte[]) raw.result.getData());
        assertEquals(2000, notFound.code);
        // Fetched from the server, then read back from the cache.
        assertFalse(bitmap.result.isFromCache());
        Result cached = new Result();
        // A second load of the same URL must report that it came from the cache.
        loader.load(url).load(cached);
        Waits.until(() -> cached.result != null);
        assertTrue(cached.result.isFromCache());
        // The bytes stay on disk in the request's directory for a loader made later.
        ImageLoader later = ImageLoaderImpl.create(app, null);
        assertArrayEquals(icon, IoUtils.readBytes(later.getCacheStream(iconUrl, null, dir.getPath())));
        // A different directory misses, so a cached copy is found only under the directory it was
        // stored in.
        assertNull(later.getCacheStream(iconUrl, null, new File(app.getCacheDir(), "other").getPath()));
        // With the disk copy gone, the first loader still has them in memory.
        new File(dir, HashUtils.md5(iconUrl)).delete();
        assertNull(later.getCacheStream(iconUrl, null, dir.getPath()));
        assertArrayEquals(icon, IoUtils.readBytes(loader.getCacheStream(iconUrl, null)));
    }

    @Test
    public void aLoaderNotSetUpOrACanceledRequestFailsWithItsCode() {
        Result notInit = new Result();
        // A loader made with the bare constructor, not through create, fails its request with
        // 1005.
        new ImageLoaderImpl().load("stubs/server/files/ad_image.png").load(notInit);
        // The one worker is held busy, so the request is canceled before its steps run.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        worker.submit(() -> gate.await(10, TimeUnit.SECONDS));
        // The config supplies the single-thread executor, so the request queues behind the gate
        // task.
        ImageConfig config = new ImageConfig.ImageConfigBuilder().setExecutorService(worker).build();
        Result canceled = new Result();
        // The cast depends on load(listener) returning the ImageRequest, whose canceled field is
        // then set directly.
        ImageRequest request = (ImageRequest) ImageLoaderImpl.create(app, config)
                .load("stubs/server/files/ad_image.png").load(canceled);
        // The flag is set while the request still waits in the queue; releasing the gate lets it
        // run, and it reports 1003.
        request.canceled = true;
        gate.countDown();
        Waits.until(() -> notInit.code != 0 && canceled.code != 0);
        assertEquals(1005, notInit.code);
        assertEquals(1003, canceled.code);
    }

    /**
     * Gives the bitmap width only for a decoded bitmap not built from a resource id, so a
     * placeholder or error drawable gives -1.
     */
    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    /**
     * Records the last success or failure. The fields are volatile so the values written by the
     * callbacks are seen by the polling lambdas, and code stays 0 until a failure arrives.
     */
    private static class Result implements LoadListener {
        volatile LoadResult result;
        volatile int code;

        @Override
        public void onFailed(int code, String message, Throwable ex) {
            this.code = code;
        }

        @Override
        public void onSuccess(LoadResult result) {
            this.result = result;
        }
    }
}
