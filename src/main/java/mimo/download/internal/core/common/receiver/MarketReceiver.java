package mimo.download.internal.core.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the app store's install-result broadcast (extras "packageName" and "errorCode", 0 when
 * installed) and passes the result for its one package to the callback until released.
 */
public class MarketReceiver extends BroadcastReceiver {
    private final String packageName;
    private MarketCallback callback;

    public MarketReceiver(String packageName) {
        this.packageName = packageName;
    }

    public void setCallback(MarketCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once, so a release on another thread between the check and the call cannot null it
        // mid-way.
        MarketCallback target = callback;
        // Broadcasts for other packages are ignored; TextUtils.equals also accepts a missing extra
        // without throwing.
        if (target != null && TextUtils.equals(packageName, intent.getStringExtra("packageName"))) {
            // A missing errorCode defaults to -1 and so reports not installed.
            target.onInstallResult(packageName, intent.getIntExtra("errorCode", -1) == 0);
        }
    }
}
