/*
 * Turns raw touch events on a view into tap callbacks by installing a touch listener that compares
 * each up event with the preceding down event.
 */
package gov.nordatec.gov.gov.gov.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 触屏点击事件监听
 */
public class ClickHelper {
    /**
     * Consumes touches, so the view's own click and long-click handling does not receive them.
     */
    public static void attach(View view, View.OnClickListener listener) {
        attachTapListener(view, true, listener);
    }

    /**
     * 增加Tap事件
     *
     * @param view             view
     * @param consumeTouch     是否消费触摸事件
     * @param listener         onclick监听
     */
    public static void attachTapListener(View view, final boolean consumeTouch, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            public float downX, downY;
            public int touchSlop = -1;
            public long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The slop is read from the view's context on the first event and kept for the
                // listener's lifetime.
                if (touchSlop < 0)
                    touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点下
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float deltaX = Math.abs(event.getRawX() - downX);
                    float deltaY = Math.abs(event.getRawY() - downY);
                    float elapsed = Math.abs(System.currentTimeMillis() - downTime);
                    // A tap needs the finger to stay within the slop on both axes and lift before
                    // the tap timeout; for example, with an 8 px slop a 10 px drift is not a tap,
                    // and cancel and move events are ignored.
                    if (deltaX < touchSlop && deltaY < touchSlop && elapsed < ViewConfiguration.getTapTimeout()) {
                        // Tap事件
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
                // When false, later events reach this listener only if the view's own handling
                // consumes the down event.
                return consumeTouch;
            }
        });
    }
}
