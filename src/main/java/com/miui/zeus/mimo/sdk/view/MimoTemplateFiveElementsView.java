package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The line of an app ad's "five elements": app name, version and developer, then a privacy link
 * and a permission link that hand their URL to the listener.
 */
public class MimoTemplateFiveElementsView extends LinearLayout {
    private final TextView infoView;
    private final TextView privacyView;
    private final TextView permissionView;
    private OnItemClickListener listener;

    public MimoTemplateFiveElementsView(Context context) {
        this(context, null);
    }

    public MimoTemplateFiveElementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these addText calls is the on-screen order: info, then privacy, then
        // permission.
        infoView = addText(null);
        privacyView = addText("隐私");
        permissionView = addText("权限");
    }

    /**
     * Each text is a single line, cut with an ellipsis at the end. The size is 10 sp, and the 12
     * px right padding is the gap to the next text.
     */
    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setTextSize(10);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
        view.setPadding(0, 0, 12, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTextColor(int color) {
        infoView.setTextColor(color);
        privacyView.setTextColor(color);
        permissionView.setTextColor(color);
    }

    /**
     * Shows the given elements; an empty one is left out, and a link without a URL is hidden.
     * {@code flag} is passed by every caller, but none shows what it would change, so it changes
     * nothing here.
     */
    public void setFiveElements(String appName, String developer, String version, final String privacyUrl,
                              final String permissionUrl, boolean flag, boolean hasShadowLayer) {
        // The shown order is name, version, developer, even though developer comes before version
        // in the parameters.
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(appName)) {
            parts.add(appName);
        }
        if (!TextUtils.isEmpty(version)) {
            parts.add("版本 " + version);
        }
        if (!TextUtils.isEmpty(developer)) {
            parts.add("开发者 " + developer);
        }
        // With no parts the info text is empty but stays visible; only the links are hidden.
        infoView.setText(TextUtils.join(" | ", parts));
        bindLink(privacyView, privacyUrl, true);
        bindLink(permissionView, permissionUrl, false);
        for (TextView view : new TextView[]{infoView, privacyView, permissionView}) {
            // A radius of 0 removes the shadow set by an earlier call, so a reused view follows
            // hasShadowLayer each time. The shadow colour is half-transparent black.
            view.setShadowLayer(hasShadowLayer ? 2 : 0, 1, 1, 0x80000000);
        }
    }

    /**
     * The URL is captured per call, so each setFiveElements replaces the click target. The
     * listener is read at click time, so it may be set before or after.
     */
    private void bindLink(TextView view, final String url, final boolean privacy) {
        view.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (listener == null) {
                    return;
                }
                if (privacy) {
                    listener.onPrivacyClick(v, url);
                } else {
                    listener.onPermissionClick(v, url);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Taps on the privacy link or on the permission link.
     */
    public interface OnItemClickListener {
        void onPrivacyClick(View view, String url);

        void onPermissionClick(View view, String url);
    }
}
