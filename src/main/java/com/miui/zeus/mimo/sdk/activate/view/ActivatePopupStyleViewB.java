package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import app.sdk.media.image.core.ImageLoader;
import mimo.ads.core.internal.common.util.ContextChecks;
import mimo.ads.core.internal.common.util.ResourceIds;

/**
 * The floating activation popup's content: the app's icon above the title and buttons.
 */
public class ActivatePopupStyleViewB extends ActivatePopupStyleViewA {
    private final ImageView iconView;

    public ActivatePopupStyleViewB(Context context) {
        super(context);
        iconView = new ImageView(context);
        int size = ContextChecks.dpToPx(context, 40);
        // Index 0 puts the 40 dp square icon above the title and buttons the superclass already
        // added.
        addView(iconView, 0, new LayoutParams(size, size));
    }

    public static ActivatePopupStyleViewB create(Activity activity) {
        return new ActivatePopupStyleViewB(activity);
    }

    /**
     * The icon's path or URL; the default icon shows while it loads or if it fails.
     */
    public void setImage(String icon) {
        // One drawable serves as both placeholder and error, so a failed load looks the same as
        // one still pending.
        int defaultIcon = ResourceIds.getDrawableId("mimo_icon_default");
        ImageLoader.with(getContext()).load(icon).placeholder(defaultIcon).error(defaultIcon).into(iconView);
    }
}
