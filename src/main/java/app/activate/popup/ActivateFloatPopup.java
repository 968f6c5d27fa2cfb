/*
 * Shows the activation prompt as a floating window with the app icon, a title and open and cancel
 * buttons, and closes it on request or when the app goes to the background. The constructor
 * registers with StateBroadcaster to feed onStateChanged. show hands the content view to
 * FloatWindow together with the ad's display duration and sets no timer of its own. Showing and
 * dismissal are reported from the content view's attach and detach events.
 */
package app.activate.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import app.sdk.internal.ads.core.activate.ActivateAdInfo;
import common.sdk.core.shared.base.floating.FloatWindow;
import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import gov.nordatec.gov.gov.gov.helper.StateBroadcaster;
import gov.nordatec.gov.gov.gov.helper.StateListener;
import mimo.ads.core.internal.common.util.ActivityUtils;

public class ActivateFloatPopup implements ActivatePopup, StateListener {

    public FloatWindow floatWindow;

    public ActivateFloatPopup() {
        StateBroadcaster.getInstance().register(this);
    }

    @Override
    public void onStateChanged(boolean appBackground) {
        if (appBackground) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Clearing the field after dismissing means a second call finds nothing and does nothing.
        if (floatWindow != null) {
            floatWindow.dismiss();
            floatWindow = null;
        }
    }

    @Override
    public void show(ActivateAdInfo adInfo, final ActivatePopupListener listener) {
        // Returns with no listener callback when the launch activity is missing or finished.
        Activity activity = LaunchActivityHolder.getInstance().getActivity();
        if (activity == null || ActivityUtils.isActivityGone(activity)) {
            return;
        }
        ActivatePopupStyleViewB contentView = ActivatePopupStyleViewB.create(activity);

        contentView.setImage(adInfo.getIcon());
        contentView.setTitle(buildTitle(adInfo));
        contentView.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClicked(v);
                }
            }
        });
        contentView.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked(v);
                }
            }
        });
        // Attach and detach stand for shown and dismissed, so onDismissed follows any removal of
        // the view from its window, whoever removes it.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        floatWindow = FloatWindow.create(contentView, adInfo.getDisplayDuration());
        floatWindow.show();
    }

    /**
     * Example: an app name of Notes yields 您已安装, then Notes in double quotes, then ,现在要打开吗？. An
     * empty or null name yields a pair of empty quotes.
     */
    public final String buildTitle(ActivateAdInfo adInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("您已安装").append("\"")
                .append(TextUtils.isEmpty(adInfo.getAppName()) ? "" : adInfo.getAppName())
                .append("\"")
                .append(",现在要打开吗？");
        return builder.toString();
    }

}
