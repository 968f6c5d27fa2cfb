/*
 * Receives the Mi login result and drives ConsentManager. Success marks it logged in, cancels its
 * timeout task and passes true to the callback. Code -102 and any unlisted code open the retry
 * dialog, cancel exits the app, and a login already in progress is ignored.
 */
package app.sdk.login;

import android.webkit.ValueCallback;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

class LoginProcessListener implements OnLoginProcessListener {
    final ConsentManager consentManager;
    final ValueCallback callback;

    LoginProcessListener(ConsentManager consentManager, ValueCallback callback) {
        this.consentManager = consentManager;
        this.callback = callback;
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
        switch (code) {
            // 登录成功
            case 0:
                miAccountInfo.getUid();
                miAccountInfo.getSessionId();
                // Set before the callback runs, so any later showLoginError call skips its dialog.
                consentManager.loggedIn = true;

                consentManager.handler.removeCallbacks(consentManager.timeoutTask);
                if (callback != null)
                    callback.onReceiveValue(true);
                break;
            // 登录失败
            case -102:
                // Both retry classes call login with this listener's original callback, so a
                // successful retry still reaches the first caller.
                consentManager.showLoginError(new LoginRetryCallback(this));
                break;
            // 取消登录
            case -12:
                consentManager.exitApp();
                break;
            // 登录操作正在进行中
            case -18006:
                break;
            default:
                consentManager.showLoginError(new LoginErrorCallback(this));
                break;
        }
    }
}
