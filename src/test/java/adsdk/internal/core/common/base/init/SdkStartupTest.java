package adsdk.internal.core.common.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import gov.nordatec.gov.gov.gov.helper.StateBroadcaster;
import gov.nordatec.gov.gov.gov.helper.StateListener;
import mimo.ads.core.internal.common.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {
    @Test
    public void startupSetsContextAndTracksForegroundAndBackground() {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskRunner.runAll(app);
        Waits.until(() -> AppContext.getContext() == app);

        List<Boolean> events = new ArrayList<>();
        StateListener listener = events::add;
        StateBroadcaster.getInstance().register(listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), LaunchActivityHolder.getInstance().getActivity());

        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.start().resume();
        assertEquals(List.of(true, false), events);
    }

    private static void setImportance(Context context, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }
}
