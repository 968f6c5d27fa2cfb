package org.cocos2dx.javascript;

import android.os.Bundle;

import app.sdk.login.ConsentManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the ad SDK and the sign-in when created, and leaves through the
 * platform's exit dialog on back. The game script reaches it through JSBridge.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; a newer activity replaces it, and nothing here clears it.
        app = this;
        ConsentManager consentManager = ConsentManager.getInstance(this);
        consentManager.initAdSdk();
        consentManager.login(null);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly; exitSafely decides.
        ConsentManager.getInstance(this).exitSafely();
    }
}
