/*
 * Shows a modal dialog asking whether to open an installed app, with cancel and open buttons, and
 * closes it after the ad's display duration, when the app goes to the background, or on a dismiss
 * call. The constructor registers with StateBroadcaster so that onStateChanged can handle
 * backgrounding. show builds the content view, starts the timer, and then creates, sizes and
 * displays the dialog kept in the dialog field, which dismiss acts on. Button taps only notify the
 * listener and leave closing to dismiss.
 */
package app.activate.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

import app.sdk.internal.ads.core.activate.ActivateAdInfo;
import gov.nordatec.gov.gov.gov.helper.LaunchActivityHolder;
import gov.nordatec.gov.gov.gov.helper.StateBroadcaster;
import gov.nordatec.gov.gov.gov.helper.StateListener;
import mimo.ads.core.internal.common.util.ActivityUtils;
import mimo.ads.core.internal.common.util.AppContext;
import mimo.ads.core.internal.common.util.ResourceIds;
import mimo.ads.core.internal.common.util.ContextChecks;

public class ActivateDialogPopup implements ActivatePopup, StateListener {

    public Dialog dialog;

    public ActivateDialogPopup() {
        StateBroadcaster.getInstance().register(this);
    }

    // Stretches the dialog to the screen width minus a 12dp margin on each side.
    public final void applyDialogWidth(Dialog dialog) {
        // Returns without any change when the dialog has no window or no attributes, so the dialog
        // keeps the size its style gives.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        int screenWidth = ContextChecks.getScreenWidth(AppContext.getContext());
        int padding = ContextChecks.dpToPx(AppContext.getContext(), 12.0F);
        // Example: a 1080 px screen with 12 dp converted to 36 px gives 1080 - 2 * 36 = 1008 px,
        // and the height then wraps the content view.
        params.width = screenWidth - (padding * 2);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onStateChanged(boolean appBackground) {
        if (appBackground) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Does nothing when there is no dialog or it is not showing; closing a showing dialog
        // fires the dismiss listener, which reports onDismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void show(ActivateAdInfo adInfo, final ActivatePopupListener listener) {
        if (adInfo == null) {
            return;
        }
        // Without a live launch activity the call ends silently: no dialog is created and the
        // listener gets no callback.
        Activity activity = LaunchActivityHolder.getInstance().getActivity();
        if (activity == null || ActivityUtils.isActivityGone(activity)) {
            return;
        }

        ActivatePopupStyleViewA contentView = ActivatePopupStyleViewA.create(activity);
        contentView.setTitle(buildTitle(adInfo));
        contentView.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked(v);
                }
            }
        });
        contentView.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClicked(v);
                }
            }
        });
        // View.postDelayed takes milliseconds, so the display duration is read as milliseconds;
        // when the timer fires, dismiss acts on whatever dialog the field holds at that moment.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, adInfo.getDisplayDuration());

        dialog = new Dialog(activity, ResourceIds.getStyleId("MimoDialogStyle"));
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShown();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        applyDialogWidth(dialog);
        // The back key and outside taps cannot close the dialog, so only the timer, backgrounding
        // or a dismiss call end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public final String buildTitle(ActivateAdInfo adInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("您已安装").append("\"")
                .append(TextUtils.isEmpty(adInfo.getAppName()) ? "" : adInfo.getAppName())
                .append("\"")
                .append(",现在要打开吗？");
        return builder.toString();
    }

}
