/*
 * A launcher screen that runs the consent flow before the game starts. onCreate checks the stored
 * "privacy" flag. If the flag is missing, PrivacyDialog is shown, and on Agree the flag is saved
 * and the flow continues through checkPermissions or requestAgreement. requestAgreement hands
 * ConsentManager a callback, which tells MiCommplatform the user agreed and then calls enterApp.
 * enterApp starts AppActivity once and finishes this screen. The static instance is the Context
 * these callbacks use, so it must be set before the flow starts.
 */
package com.hs.views;

import app.sdk.login.ConsentManager;
import mimo.ads.core.internal.common.util.ActivityUtils;
import app.sdk.common.PrefsStorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;

import com.jr.ysqy.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends Activity {
    /**
     * This guards enterApp, so AppActivity is started at most once even if the consent callback
     * fires again.
     */
    private boolean launched = false;
    /**
     * Static reference to the latest instance, used as the Context in callbacks; it is set in
     * onCreate and cleared when that instance is destroyed.
     */
    public static SplashActivity instance = null;
    private ConsentManager consentManager = null;

    private Timer timer = new Timer();

    /**
     * The callback ignores its value. It relies on instance still pointing at this live Activity.
     */
    private void requestAgreement(){
        consentManager.notifyNull(new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                MiCommplatform.getInstance().onUserAgreed(instance);
                enterApp();
            }
        });
    }

    /**
     * Nothing is ever added to the list, so size() is 0 and the flow goes straight to
     * requestAgreement. The else branch would use request code 100, which
     * onRequestPermissionsResult checks for.
     */
    private void checkPermissions(){
        List<String> permissionList = new ArrayList<>();

        if (permissionList.size() == 0 ) {       // 没有需要申请的权限时直接继续

            requestAgreement();
        }else {
            String [] permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);     // 转换成数组
            ActivityCompat.requestPermissions(this, permissionArray, 100);//自定义的code
        }
    }

    private void showPrivacyDialogIfNeeded(){
        // A null result means consent was never stored. Any stored value, such as the "1" written
        // on Agree, skips the dialog.
        Object privacy = PrefsStorage.getString(instance, "privacy");
        if (privacy == null){
            final PrivacyDialog dialog = new PrivacyDialog(instance);
            // Shown once the screen has been laid out, as the dialog sizes itself from its width.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            // The callback is assigned right after posting the show, so it is in place before the
            // dialog can appear and be tapped.
            dialog.agreeCallback = new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    PrefsStorage.put(instance, "privacy", "1");
                    // Above LOLLIPOP_MR1 means API 23 or later, where permissions are requested at
                    // runtime.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                        checkPermissions();
                    }else{
                        requestAgreement();
                    }
                }
            };
        }else{
            requestAgreement();
        }
    }

    private void enterApp() {
        if (launched){
            return;
        }
        launched = true;
        // The consent manager is released before leaving this screen.
        if (this.consentManager != null){
            this.consentManager.release();
        }

        this.launchAppActivity();
    }

    protected void launchAppActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, AppActivity.class);
        startActivity(intent);
        // The splash screen finishes so that Back from the game does not return to it.
        finish();
    }

    /**
     * Back is consumed on both press and release, so the user cannot leave during the consent
     * flow.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the app is reopened from the launcher while a task already exists, this duplicate
        // instance finishes so the existing task shows.
        if (!isTaskRoot()) {
            if (intent != null) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        Window window = getWindow();
        // Window features must be requested before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE); //去掉Activity顶部的标题栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置该Activity全屏
        ActivityUtils.setupFullScreen(window);

        // On Android P and later the window extends into the display cutout on the short edges.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
        setContentView(R.layout.splash_dialog);

        // instance is set before showPrivacyDialogIfNeeded, which uses it as its Context.
        this.instance = this;
        this.consentManager = ConsentManager.getInstance(this);

        this.showPrivacyDialogIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request in checkPermissions. The grant results are ignored, so the
        // flow continues whether or not permissions were granted.
        if(requestCode == 100 ){
            this.requestAgreement();
        }
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        timer.cancel();
        // The reference is cleared only if it still points to this object, so a newer instance's
        // reference survives this one's destruction.
        if (instance == this){
            instance = null;
        }
    }
}
