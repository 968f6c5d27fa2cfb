package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import adsdk.internal.core.common.base.tracker.TouchInfo;

/**
 * Root of the feed layout. Like the splash root, it records the last gesture before any child
 * sees it, so a child's click can be tracked with that data.
 */
public class EventRecordFrameLayout extends FrameLayout {
    private TouchInfo touchInfo = new TouchInfo();

    public EventRecordFrameLayout(Context context) {
        super(context);
    }

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before super dispatches, so a child's click handler, which runs inside that
        // dispatch on ACTION_UP, already sees the finished record.
        touchInfo = EventRecordRelativeLayout.record(touchInfo, event, this);
        return super.dispatchTouchEvent(event);
    }

    /**
     * This returns the live record. The next down replaces the object, so a reference held from
     * before keeps the old gesture.
     */
    public TouchInfo getViewEventInfo() {
        return touchInfo;
    }
}
