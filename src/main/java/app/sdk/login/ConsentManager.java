/*
 * Keeps one shared instance whose context is cast to Activity for login, dialogs and exit. login
 * starts the Mi game login with a LoginProcessListener, which reports back through loggedIn,
 * timeoutTask and showLoginError. If starting the login throws, the retry dialog opens straight
 * away. showVideo builds a RewardVideoManager on first use, and release discards it. initAdSdk
 * starts the ad SDK with the configured app id and adKey.
 */
package app.sdk.login;

import app.sdk.RewardUnitConfig;
import ad.reward.RewardVideoManager;
import mimo.ads.core.internal.common.util.ActivityUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.ValueCallback;

import com.hs.views.ConfirmDialog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

public class ConsentManager {
    protected static final ConsentManager INSTANCE = new ConsentManager();
    private Context context = null;
    private String adKey = "";
    private RewardVideoManager rewardVideoManager = null;

    /**
     * Each call replaces the stored context for every holder of the shared instance, so later
     * calls act on the most recent caller's Activity.
     */
    public static ConsentManager getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    /**
     * Built when the class initializes INSTANCE, so it uses the looper of that thread.
     */
    Handler handler = new Handler();

    Runnable timeoutTask = null;

    /**
     * Set by LoginProcessListener on success; once true, showLoginError shows no dialog.
     */
    boolean loggedIn = false;

    final void exitApp() {
        if (context != null)
            ((Activity) context).finish();
        System.exit(0);
    }

    private void exitGame() {
        // Only result code 10001 finishes the activity and ends the process; any other code leaves
        // the app running.
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            public void onExit(int code) {
                // 10001: 用户确认退出
                if (code == 10001) {
                    ((Activity) context).finish();
                    System.exit(0);
                }
            }
        });
    }

    final void showLoginError(final ValueCallback retryCallback) {
        // Cancels timeoutTask first, even when the user is already logged in and no dialog
        // follows.
        handler.removeCallbacks(timeoutTask);
        if (loggedIn)
            return;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(context, "提示",
                        "登陆失败，\n是否重新登入？");
                dialog.setNoButton("退出游戏", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        exitApp();
                    }
                });

                // Runs the retry callback before dismissing. The callbacks passed here call login
                // again, so each new failure can open another dialog.
                dialog.setYesButton("重新登入", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (retryCallback != null) {
                            retryCallback.onReceiveValue(null);
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
    }

    public void notifyNull(ValueCallback callback) {
        if (callback != null)
            callback.onReceiveValue(null);
    }

    public void showVideo(ValueCallback<Integer> callback) {
        // Built with the current context on first use and reused until release clears it.
        if (rewardVideoManager == null) {
            rewardVideoManager = new RewardVideoManager(context);
        }

        rewardVideoManager.showRewardVideo(callback);
    }

    public void initAdSdk() {
        // Debug and staging both follow ActivityUtils.isDebug; neither init result is acted on.
        MiMoNewSdk.init(context, RewardUnitConfig.appId, adKey, new MIMOAdSdkConfig.Builder()
                .setDebug(ActivityUtils.isDebug(context))
                .setStaging(ActivityUtils.isDebug(context))
                .build(), new IMediationConfigInitListener() {
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void login(final ValueCallback<Boolean> callback) {
        try {
            // If starting login throws, the retry dialog opens, and its yes button calls login
            // again with the same callback.
            MiCommplatform.getInstance().miLogin((Activity) context, new LoginProcessListener(this, callback));
        } catch (Exception ex) {
            showLoginError(new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    login(callback);
                }
            });
        }
    }

    /**
     * After this the next showVideo builds a fresh manager.
     */
    public void release() {
        if (rewardVideoManager != null) {
            rewardVideoManager.release();
        }
        rewardVideoManager = null;
    }

    public void exitSafely() {
        try {
            // If the platform exit call throws, the activity is finished and the process ends
            // without asking the user.
            exitGame();
        } catch (Exception ex) {
            ((Activity) context).finish();
            System.exit(0);
        }
    }
}
