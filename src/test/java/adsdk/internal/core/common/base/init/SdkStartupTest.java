/*
 * Checks SDK startup through InitTaskRunner.runAll. The task that sets the app context runs on the
 * main thread, while the others run on the shared thread pool. Among the pool tasks, a lifecycle
 * tracker reports foreground and background changes to StateBroadcaster listeners and remembers
 * the launched activity. The tests wait on pool task counts or on a created directory, because
 * that work runs off the test thread.
 */
package adsdk.internal.core.common.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import gov.nordatec.gov.gov.gov.helper.StateBroadcaster;
import gov.nordatec.gov.gov.gov.helper.StateListener;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.ThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {
    @Test
    public void startupSetsContextAndTracksForegroundAndBackground() {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskRunner.runAll(app);
        // The tracker registers on the pool: its tasks are done once the pool is idle.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.executor;
        // The pool is done once nothing is active and its completed count equals its task count.
        Waits.until(() -> AppContext.getContext() == app && pool.getActiveCount() == 0
                && pool.getCompletedTaskCount() == pool.getTaskCount());

        List<Boolean> events = new ArrayList<>();
        StateListener listener = events::add;
        StateBroadcaster.getInstance().register(listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The activity just built is the one that LaunchActivityHolder reports.
        assertSame(controller.get(), LaunchActivityHolder.getInstance().getActivity());

        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.start().resume();
        // Stopping while the process importance is cached, then restarting while it is foreground,
        // yields exactly two events: true, then false.
        assertEquals(List.of(true, false), events);
    }

    @Test
    public void theSyncTaskWaitsForTheMainThreadAndTheOthersRunOnThePool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A pool task creates this directory under the app's external files.
        File downloads = new File(app.getExternalFilesDir(null), "mimoDownload");
        InitTaskRunner.runAll(app);
        // The main looper stays paused here, so only the pool's tasks can run.
        for (int i = 0; i < 500 && !downloads.isDirectory(); i++) {
            Thread.sleep(10);
        }
        assertTrue(downloads.isDirectory());
        // The context task waits for the main thread, which has not run yet, so the context is not
        // the app.
        assertNotSame(app, AppContext.getContext());
        // Idling the main looper runs the pending task, after which the context is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, AppContext.getContext());
    }

    /**
     * Replaces the shadow process list with one entry for this app at the given importance, so
     * importance lookups see that value.
     */
    private static void setImportance(Context context, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }
}
