package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash's skip button, showing the seconds left beside the skip word.
 */
public class SplashSkipCountDownView extends TextView {
    public SplashSkipCountDownView(Context context) {
        super(context);
    }

    public SplashSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers pass only the number; the separator and skip word are added here. For example, "3"
     * shows "3 | 跳过".
     */
    public void setCountDown(String seconds) {
        setText(seconds + " | 跳过");
    }
}
