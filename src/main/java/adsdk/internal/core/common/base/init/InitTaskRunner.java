/*
 * Builds a fixed list of init task classes once, creates each task by reflection and starts it
 * according to its isBackground flag. Background tasks go to the shared executor, and the others
 * are handed to ThreadUtils.post. Tasks are started in list order, but runAll does not wait for
 * any of them. Background tasks can therefore finish in any order, relative to each other and to
 * posted tasks.
 */
package adsdk.internal.core.common.base.init;

import android.app.Application;

import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ThreadPools;
import mimo.ads.core.internal.common.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class InitTaskRunner {
    /**
     * Filled on the first getInitTasks call. Because the field is public and static, callers can
     * replace the list or change it before runAll reads it.
     */
    public static List<Class<? extends InitTask>> initTasks;

    public static void runAll(Application application) {
        InitTask initTask;
        for (Class<? extends InitTask> cls : getInitTasks()) {
            if (cls != null) {
                try {
                    // Needs an accessible no-argument constructor. If creating a class fails, the
                    // error is logged and that class is skipped, and the remaining classes still
                    // run.
                    initTask = cls.newInstance();
                } catch (Exception e) {
                    Logger.warn("MAppSwitcher", e.getMessage());
                    initTask = null;
                }
                // Reached only when creation succeeded.
                if (initTask != null) {
                    if (initTask.isBackground()) {
                        runInBackground(initTask, application);
                    } else {
                        runInForeground(initTask, application);
                    }
                }
            }
        }
    }

    public static void runInForeground(final InitTask initTask, final Application application) {
        ThreadUtils.post(new Runnable() {
            public void run() {
                if (initTask != null) {
                    initTask.run(application);
                }
            }
        });
    }

    public static void runInBackground(final InitTask initTask, final Application application) {
        ThreadPools.executor.execute(new Runnable() {
            public void run() {
                if (initTask != null) {
                    initTask.run(application);
                }
            }
        });
    }

    /**
     * Builds the list only while the field is null. Later calls return the same list object,
     * including any changes made to it.
     */
    public static List<Class<? extends InitTask>> getInitTasks() {
        if (initTasks == null) {
            initTasks = new ArrayList();
            initTasks.add(SyncInitTask.class);
            initTasks.add(BackgroundInitTask.class);
            initTasks.add(MonitorInitTask.class);
            initTasks.add(CoreInitTask.class);
            initTasks.add(LogInitTask.class);
        }
        return initTasks;
    }
}
