/*
 * Retry handler for login result -102: it ignores the value and calls login again through the
 * listener's manager with its original callback.
 */
package app.sdk.login;

import android.webkit.ValueCallback;

class LoginRetryCallback implements ValueCallback {
    final LoginProcessListener listener;

    LoginRetryCallback(LoginProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(Object value) {
        listener.consentManager.login(listener.callback);
    }
}
