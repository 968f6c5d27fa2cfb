/*
 * Holds a weak reference to the activity most recently reported by the lifecycle callbacks, as a
 * process-wide singleton.
 */
package gov.nordatec.gov.gov.gov.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class LaunchActivityHolder {
    public WeakReference<Activity> activityRef;

    public static class Holder {
        public static final LaunchActivityHolder INSTANCE = new LaunchActivityHolder();

        public static LaunchActivityHolder getInstance() {
            return INSTANCE;
        }
    }

    public static LaunchActivityHolder getInstance() {
        return Holder.getInstance();
    }

    public LaunchActivityHolder() {
    }

    public Activity getActivity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    /**
     * A new reference is made only when the held activity is gone or differs, so repeated calls
     * for the same activity keep the existing reference.
     */
    public void setActivity(Activity activity) {
        Activity active = getActivity();
        if (active == null || active != activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
