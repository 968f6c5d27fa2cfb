/*
 * Adds one view to the window manager as a full-width window that wraps its height, and takes it
 * out after a delay or on dismiss. show adds the view and posts the timeout runnable on the main
 * handler. dismiss cancels that runnable and removes the view only while it is added. The shown
 * flag makes repeated show or dismiss calls do nothing.
 */
package common.sdk.core.shared.base.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import mimo.ads.core.internal.common.util.AppContext;

/**
 * A view shown in a window of its own at the top of the activity it was made with, over the
 * activity's content and leaving it usable; removed after the given time or on dismiss.
 */
public class FloatWindow {
    private final View content;
    private final long displayMs;
    /**
     * A single runnable instance, so dismiss can cancel exactly the callback that show posted.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Keeps the view from being added twice, or removed when it was never added.
     */
    private boolean shown;

    private FloatWindow(View content, long displayMs) {
        this.content = content;
        this.displayMs = displayMs;
    }

    public static FloatWindow create(View content, long displayMs) {
        return new FloatWindow(content, displayMs);
    }

    public void show() {
        if (shown) {
            return;
        }
        // Not focusable and not touch modal, so key input and touches outside the view still reach
        // the activity below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager().addView(content, params);
        shown = true;
        // Posted after the add: displayMs 3000 removes the window three seconds later unless
        // dismiss runs first.
        AppContext.getMainHandler().postDelayed(timeout, displayMs);
    }

    public void dismiss() {
        // Cancelled before the check, so a pending timeout cannot fire after an early dismiss.
        AppContext.getMainHandler().removeCallbacks(timeout);
        if (shown) {
            shown = false;
            windowManager().removeView(content);
        }
    }

    private WindowManager windowManager() {
        // Uses the view's own context, so the window goes to that context's window manager.
        return (WindowManager) content.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
