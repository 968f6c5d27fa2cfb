package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the platform's sign-in service. Login answers {@link #loginCode} (0, signed in,
 * with an account) and exit answers {@link #exitCode} (10001, the user confirmed); a test may set
 * other codes. {@link #userAgreed} records the app's consent call.
 */
public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    public static int loginCode = 0;
    public static int exitCode = 10001;
    public static boolean userAgreed;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = loginCode;
        listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo("local-user", "local-session") : null);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
