package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import adsdk.internal.core.common.base.tracker.TouchInfo;

/**
 * Root of the splash layouts. It records where the last gesture went down and up, and its own
 * size then, before any child sees the touch, so a child's click can be tracked with that data.
 */
public class EventRecordRelativeLayout extends RelativeLayout {
    private TouchInfo touchInfo = new TouchInfo();

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before super dispatches, so a child's click on ACTION_UP reads the record
        // completed by this same event.
        touchInfo = record(touchInfo, event, this);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The gesture's data once view has seen event: a new record on down, completed on up.
     */
    static TouchInfo record(TouchInfo touchInfo, MotionEvent event, View view) {
        // Moves and multi-touch pointer events match neither branch and leave the record as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture gets a new object, so a record handed out earlier is not changed by the
            // next touch.
            touchInfo = new TouchInfo();
            touchInfo.downX = (int) event.getX();
            touchInfo.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Coordinates are relative to view and truncated to whole pixels. The size is read at
            // the up, so a resize during the gesture records the final size.
            touchInfo.upX = (int) event.getX();
            touchInfo.upY = (int) event.getY();
            touchInfo.width = view.getWidth();
            touchInfo.height = view.getHeight();
        }
        return touchInfo;
    }

    public TouchInfo getViewEventInfo() {
        return touchInfo;
    }
}
