/*
 * Retry handler for the default login-failure branch: it ignores the value and calls login again
 * with the listener's manager and original callback.
 */
package app.sdk.login;

import android.webkit.ValueCallback;

class LoginErrorCallback implements ValueCallback {
    final LoginProcessListener listener;

    LoginErrorCallback(LoginProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(Object value) {
        listener.consentManager.login(listener.callback);
    }
}
