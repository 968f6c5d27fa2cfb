/*
 * Keeps a process-wide record of live activities and derives a background flag from activity
 * lifecycle callbacks once register is called with the Application. Each created activity is
 * stored through track as a weak reference and removed through prune when destroyed. Created,
 * started and resumed activities are also handed to LaunchActivityHolder as the current one. The
 * flag changes only on a transition: a qualifying stop sets it and dispatches true through
 * StateBroadcaster, and the next resume clears it and dispatches false.
 */
package gov.nordatec.gov.gov.gov.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import mimo.ads.core.internal.common.util.ActivityUtils;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.ContextChecks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {

    /**
     * Weak references let tracked activities be collected, so the list can hold references whose
     * activity is gone until the next prune.
     */
    public final List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    /**
     * Starts false, so the first resume after launch dispatches nothing.
     */
    public boolean background;

    public static class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }

    public static ActivityTracker getInstance() {
        return Holder.getInstance();
    }

    public ActivityTracker() {
    }

    /**
     * 注册Activity生命周期监听
     */
    public void register(Application application) {
        // Each call registers another set of callbacks, and each set reports transitions on its
        // own.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LaunchActivityHolder.getInstance().setActivity(activity);
                track(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LaunchActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LaunchActivityHolder.getInstance().setActivity(activity);
                if (isBackground()) {
                    setBackground(false);
                    StateBroadcaster.getInstance().dispatch(false);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stops of other activities are ignored: when A opens B, A stops after B has
                // resumed, and B is by then the held activity, so no background event fires.
                if (activity == LaunchActivityHolder.getInstance().getActivity() && !ContextChecks.isInForeground(AppContext.getContext())) {
                    if (!isBackground()) {
                        setBackground(true);
                        StateBroadcaster.getInstance().dispatch(true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                prune(activity);
            }
        });
    }

    /**
     * 修剪列表
     * 清理所有无效的Activity以及参数Activity
     */
    public void prune(final Activity activity) {
        List<WeakReference<Activity>> refsPrunable = new ArrayList<>();
        // The null element makes removeAll also drop null entries, which the loop itself skips.
        refsPrunable.add(null);
        for (int i = 0; i < activityRefs.size(); i++) {
            WeakReference<Activity> actRef = activityRefs.get(i);
            if (actRef == null) {
                continue;
            }
            Activity tracked = actRef.get();
            if (ActivityUtils.isActivityGone(tracked) || tracked == activity) {
                refsPrunable.add(actRef);
            }
        }
        activityRefs.removeAll(refsPrunable);
    }

    /**
     * 跟踪Activity并在集合中保持
     */
    public void track(Activity activity) {
        // Pruning with the same activity first removes any earlier entry for it, so each activity
        // is tracked once and sits at the end.
        prune(activity);
        activityRefs.add(new WeakReference<>(activity));
    }

    private boolean isBackground() {
        return background;
    }

    private void setBackground(boolean background) {
        this.background = background;
    }
}
