/*
 * Builds a horizontal pill from two white text parts: the seconds and a skip word. Both parts
 * carry the countdown click-area tag, so any handler that reads that tag treats a tap on either as
 * a countdown tap. Each tap still goes to the listener separately, as a seconds tap or a skip tap.
 * The owner sets the number with setCountDown and shows or hides the skip word with showSkip and
 * hideSkip.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import mimo.ads.core.internal.common.util.ViewUtils;

/**
 * The template's countdown pill: the seconds left, then a skip word once skipping is allowed.
 */
public class InterstitialSkipCountDownView extends LinearLayout {
    private final TextView countView;
    private final TextView skipView;
    /**
     * Null until setOnItemClickListener is called; both click handlers check for null, so taps
     * made before then are dropped.
     */
    private OnItemClickListener listener;

    public InterstitialSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The seconds part starts empty until setCountDown gives it text; creating it first puts
        // it left of the skip word.
        countView = addPart(null);
        skipView = addPart(" | 跳过");
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountDownClick(v);
                }
            }
        });
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipClick(v);
                }
            }
        });
    }

    /**
     * Each call appends the new part as the last child, so the call order fixes the left-to-right
     * order.
     */
    private TextView addPart(String text) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setText(text);
        ViewUtils.setClickAreaType(view, ClickAreaType.TYPE_COUNTDOWN);
        addView(view);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Not skippable yet: the seconds alone.
     */
    public void hideSkip() {
        skipView.setVisibility(GONE);
    }

    /**
     * Skippable: the skip word shows beside the seconds.
     */
    public void showSkip() {
        skipView.setVisibility(VISIBLE);
    }

    public void setCountDown(String seconds) {
        countView.setText(seconds);
    }

    /**
     * Taps on the seconds or on the skip word.
     */
    public interface OnItemClickListener {
        void onCountDownClick(View view);

        void onSkipClick(View view);
    }
}
