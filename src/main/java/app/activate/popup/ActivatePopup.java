/*
 * Contract for activation popups: show one for an ad, dismiss it, and report button taps, showing
 * and dismissal to a listener.
 */
package app.activate.popup;

import android.view.View;

import app.sdk.internal.ads.core.activate.ActivateAdInfo;

public interface ActivatePopup {

    interface ActivatePopupListener {

        void onCancelClicked(View view);

        void onOpenClicked(View view);

        void onDismissed();

        void onShown();
    }

    void show(ActivateAdInfo adInfo, ActivatePopupListener listener);

    void dismiss();

}
