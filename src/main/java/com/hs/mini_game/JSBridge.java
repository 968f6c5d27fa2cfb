/*
 * Static entry points that the game script calls, each returning a string result. In showVideo,
 * the ad video result comes back through a callback and is posted to the main looper. From there
 * runJsCode queues it on the GL thread, where it is evaluated as script. The app and mAdSdk fields
 * are captured once at class load, so later changes to AppActivity.app are not seen by them.
 */
package com.hs.mini_game;

import app.sdk.login.ConsentManager;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.hs.views.WebDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JSBridge {

    /**
     * Bound to the main looper, so posted runnables always run on the UI thread whatever thread
     * the callback arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    private static AppActivity app = AppActivity.app;
    private static ConsentManager mAdSdk = ConsentManager.getInstance(app);

    public static String showBanner() {
        return "0";
    }

    public static String hideBanner() {
        return "0";
    }

    public static String destroyBanner() {
        return "0";
    }

    public static String showVideo() {
        if (mAdSdk != null) {
            mAdSdk.showVideo(new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(final Integer result) {
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The window.onShowVideo guard makes this a no-op if the script has
                            // not defined a handler; a result of 1 becomes window.onShowVideo(1),
                            // and a null result formats as null.
                            runJsCode(String.format("window.onShowVideo && window.onShowVideo(%d)", result));
                        }
                    });
                }
            });
        }
        return "0";
    }

    public static String destroyVideo() {
        if (mAdSdk != null) {
            mAdSdk.release();
        }
        return "0";
    }

    public static String showInterVideo() {
        return "0";
    }

    public static String destroyInterVideo() {
        return "0";
    }

    public static String showPrivacy() {
        // The dialog is created inside runOnUiThread because views must be built on the UI thread.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialog webDialog = new WebDialog(app, "https://game-policy.example/privacy/PrivacyPolicy.html");
                webDialog.show();
            }
        });
        return "0";
    }

    public static String getNativePlatfom() {
        return "0";
    }

    public static String getGID() {
        return "0";
    }

    public static String getGVersion() {
        return "0";
    }

    public static String getGameInfo() {
        return "0";
    }

    public static String getImeiOrOaid() {
        return "0";
    }

    public static void vibrate(boolean result) {

    }

    /**
     * Returns an empty string, unlike most methods here, which return "0".
     */
    public static String showInter() {
        return "";
    }

    public static String hideInter() {
        return "";
    }

    public static String reportAdClick() {
        return "0";
    }

    private static void runJsCode(final String code) {
        // Rereads AppActivity.app rather than using the cached field, and drops the code if no
        // activity is set.
        Cocos2dxActivity app = AppActivity.app;
        if (app != null) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Evaluated on the GL thread, where the script engine runs.
                    Cocos2dxJavascriptJavaBridge.evalString(code);
                }
            });
        }
    }

    /**
     * 安全区域检测
     */
    public static String checkShieldArea() {
        return "0";
    }

}
