package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jr.ysqy.mi.R;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;

/**
 * An app icon with rounded corners, for a template's icon flipper.
 */
public class MimoTemplateAppIconView extends ImageView {
    public MimoTemplateAppIconView(Context context) {
        super(context);
    }

    /**
     * A new icon view for the parent; the caller adds it.
     */
    public static MimoTemplateAppIconView create(ViewGroup parent) {
        // This uses the parent's context but does not attach the view. The layout params come from
        // whatever the caller adds it with.
        return new MimoTemplateAppIconView(parent.getContext());
    }

    /**
     * Shows the downloaded icon, or the default icon when there is none.
     */
    public void setIcon(String iconLocalPath, int cornerRadius) {
        // Null and the empty string both fall back to the bundled default icon.
        if (TextUtils.isEmpty(iconLocalPath)) {
            setImageResource(R.drawable.mimo_icon_default);
            return;
        }
        // The file is decoded on the calling thread. All four corners are rounded by cornerRadius,
        // as given.
        setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapFactory.decodeFile(iconLocalPath), cornerRadius, BitmapUtil.HalfType.ALL));
    }
}
