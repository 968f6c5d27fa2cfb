/*
 * Checks three helpers under Robolectric: RepeatingTimer runs its task on the main thread and
 * stops after cancel, ShakeDetector reports a shake to its callback between start and stop and
 * works again after a restart, and ClickHelper turns a short tap into a click but not a long move.
 * The SDK is initialized before each test.
 */
package gov.nordatec.gov.gov.gov.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import startup.impl.core.setup.SdkInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void repeatingTimerRunsOnTheMainThreadUntilCancelled() throws Exception {
        List<Thread> threads = new ArrayList<>();
        RepeatingTimer timer = new RepeatingTimer();
        // Starts with a delay of 0 and a period of 20, recording the thread of each run.
        timer.schedule(0, 20, () -> threads.add(Thread.currentThread()));
        // Three runs show the timer repeats.
        Waits.until(() -> threads.size() >= 3);
        timer.cancel();
        // The first sleep and idle let any run posted before cancel finish; the count taken then
        // must stay the same after a second sleep and idle.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int count = threads.size();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, threads.size());
        // The first run happened on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void shakeBetweenStartAndStopCallsBack() throws Exception {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        AtomicInteger shakes = new AtomicInteger();
        ShakeDetector detector = new ShakeDetector();
        detector.setCallback(shakes::incrementAndGet);
        detector.start();

        // Readings of x 0 and, 120 ms of real time later, x 60 must count as exactly one shake.
        shadow.sendSensorEventToListeners(event(accelerometer, 0f));
        Thread.sleep(120);
        shadow.sendSensorEventToListeners(event(accelerometer, 60f));
        // Idling 400 ms of looper time lets a callback posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(1, shakes.get());

        detector.stop();
        // stop unregisters the detector itself from the sensor manager.
        assertEquals(false, shadow.hasListener(detector));

        // Started again with a new callback, it reports shakes again.
        AtomicInteger again = new AtomicInteger();
        detector.setCallback(again::incrementAndGet);
        detector.start();
        Thread.sleep(120);
        // After the restart a single reading of x -100 is enough for one shake to reach the new
        // callback.
        shadow.sendSensorEventToListeners(event(accelerometer, -100f));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(1, again.get());
    }

    private static android.hardware.SensorEvent event(Sensor sensor, float x) {
        // Builds an accelerometer event with the given x and zero y and z.
        return SensorEventBuilder.newBuilder(sensor, new float[]{x, 0f, 0f}).build();
    }

    @Test
    public void tapOnAttachedViewClicks() {
        View view = new View(context);
        AtomicInteger clicks = new AtomicInteger();
        ClickHelper.attach(view, v -> clicks.incrementAndGet());
        long now = SystemClock.uptimeMillis();
        // A down at (10,10) and an up at (11,11) 10 ms later is a click; the second pair ends at x
        // 300 and gives none, so the total is 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 11, 11, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 300, 10, 0));
        assertEquals(1, clicks.get());
    }
}
