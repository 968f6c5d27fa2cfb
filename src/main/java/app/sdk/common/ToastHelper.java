/*
 * Shows toasts by posting their creation to the UI thread of the given context, which is cast to
 * Activity. A null context or an empty message returns before anything is posted.
 */
package app.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    public enum ToastDuration {
        LENGTH_SHORT(Toast.LENGTH_SHORT),
        LENGTH_LONG(Toast.LENGTH_LONG);

        /**
         * Raw Toast length constant handed straight to Toast.makeText.
         */
        public int length;

        ToastDuration(int val) {
            this.length = val;
        }
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, ToastDuration.LENGTH_SHORT, Gravity.BOTTOM, 0, 0);
    }

    public static void show(final Context context, final String message, final ToastDuration duration,
                            final int gravity, final int xOffset, final int yOffset) {
        // Returns before the Activity cast, so a null context never reaches runOnUiThread.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastDuration toastDuration = duration;
                if (toastDuration == null) {
                    toastDuration = ToastDuration.LENGTH_SHORT;
                }
                Toast toast = Toast.makeText(context, message,
                        toastDuration.length);
                // Gravity and offsets come straight from the caller; showShort passes bottom
                // gravity with zero offsets.
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });

    }
}
