/*
 * Builds the activation popup's content in code, with no layout file. It is a white vertical panel
 * with 16dp padding: a 16sp dark-gray title on top, then a full-width row holding the two buttons
 * aligned to its end. Callers set the title text and each button's click listener after
 * construction. The view keeps no other state.
 */
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mimo.ads.core.internal.common.util.ContextChecks;

/**
 * The activation popup's content: a title asking to open the installed app, then a cancel and an
 * open button.
 */
public class ActivatePopupStyleViewA extends LinearLayout {
    private final TextView titleView;
    private final Button cancelButton;
    private final Button openButton;

    public ActivatePopupStyleViewA(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Converted from 16dp to pixels so the padding follows screen density.
        int padding = ContextChecks.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF333333);
        addView(titleView);
        // END gravity pushes both buttons to the trailing edge of the row; this needs the row to
        // span the full width, as its layout params below make it.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = addButton(buttons, "取消");
        // Cancel is added first, so it comes before open in reading order.
        openButton = addButton(buttons, "打开");
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static Button addButton(LinearLayout row, String text) {
        Button button = new Button(row.getContext());
        button.setText(text);
        row.addView(button);
        return button;
    }

    public static ActivatePopupStyleViewA create(Activity activity) {
        return new ActivatePopupStyleViewA(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A later call replaces the earlier listener, as setOnClickListener keeps only one.
     */
    public void setClickCancelBtn(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setClickOpenBtn(OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }
}
