package shared.common.base.core.lib.guide;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * The "tap me" animation of a download button: a looping pulse (the target grows a little and
 * back) that starts, stops and tells whether it runs. The other names the ad views use for these
 * steps are kept beside the animator's own.
 */
public class GuideManager extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
    private static final float PULSE_SCALE = 1.1f;
    private static final long PULSE_DURATION = 500;
    private View target;

    /**
     * Every caller passes false; no caller shows what true would change, so the pulse is the same.
     */
    public GuideManager(boolean flag) {
        setFloatValues(1f, PULSE_SCALE);
        setDuration(PULSE_DURATION);
        setRepeatCount(INFINITE);
        // REVERSE with INFINITE runs each 500 ms pass 1 to 1.1 and back again, a 1 s pulse.
        setRepeatMode(REVERSE);
        addUpdateListener(this);
    }

    @Override
    public void setTarget(Object target) {
        // A non-View target clears it, so later updates change nothing.
        this.target = target instanceof View ? (View) target : null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Without a target the animator still runs but scales nothing.
        if (target != null) {
            float scale = (float) animation.getAnimatedValue();
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    }

    public void attach(View view) {
        setTarget(view);
    }

    public void setTargetView(View view) {
        setTarget(view);
    }

    public boolean isShowing() {
        return isRunning();
    }

    public void show() {
        start();
    }

    public void dismiss() {
        // Cancel leaves the target at its last scale rather than returning it to 1.
        cancel();
    }
}
