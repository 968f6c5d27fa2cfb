package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An app's download count and package size on one line.
 */
public class MimoTemplateAppInfoView extends TextView {
    public MimoTemplateAppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the parts that are given; with neither the view is hidden.
     */
    public void setAppInfo(String totalDownloadNum, String apkSize) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(totalDownloadNum)) {
            text.append(totalDownloadNum).append("次下载");
        }
        if (!TextUtils.isEmpty(apkSize)) {
            // The separator is added only when the count came first. For example, "3000" and
            // "12MB" give "3000次下载 | 12MB", while "" and "12MB" give "12MB".
            text.append(text.length() > 0 ? " | " : "").append(apkSize);
        }
        setText(text);
        // The view is set to GONE rather than INVISIBLE, so an empty line takes no space in the
        // layout.
        setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }
}
