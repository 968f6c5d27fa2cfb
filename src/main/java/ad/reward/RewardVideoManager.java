/*
 * Loads and shows reward videos through the mediation SDK, trying the ids in
 * RewardUnitConfig.adUnitIds in order until one loads. loadAt starts one load with a fresh Timer.
 * LoadListener either stores the ad in rewardAd or schedules a RetryTask that calls loadAt with
 * the next index a second later. showRewardVideo shows a held ad at once or loads one first, then
 * reports events through the stored result callback. The context must be an Activity, since it is
 * cast for the screen size, the reward activity and showing.
 */
package ad.reward;

import mimo.ads.core.internal.common.util.ActivityUtils;
import app.sdk.common.ToastHelper;
import app.sdk.RewardUnitConfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.webkit.ValueCallback;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Timer;

public class RewardVideoManager {

    /**
     * Shared with LoadListener: each failed load schedules its retry here, and setting it to null
     * stops the chain.
     */
    Timer retryTimer = null;
    MMRewardVideoAd rewardAd = null;
    private MMAdConfig adConfig = null;
    private boolean rewarded = false;
    private Size screenSize = null;
    Context context = null;
    private ValueCallback<Integer> resultCallback = null;
    private String adUnitId = null;

    public RewardVideoManager(Context context) {
        this.context = context;
        screenSize = ActivityUtils.getScreenSize((Activity) context);
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = screenSize.getHeight();
        adConfig.imageWidth = screenSize.getWidth();
        adConfig.viewWidth = screenSize.getWidth();
        adConfig.viewHeight = screenSize.getHeight();
        adConfig.rewardCount = 0;
        adConfig.rewardName = "";
        adConfig.userId = "";
        adConfig.setRewardVideoActivity((Activity) context);
        // Preloads from the first unit with no callback, so a loaded ad may already be held when
        // showRewardVideo is called.
        loadAt(0, null);
    }

    private void showAd() {
        // Cleared for each showing, so a reward from an earlier ad cannot make this close report
        // 1.
        rewarded = false;
        // Codes sent to resultCallback: 2 shown, 4 clicked, 0 play error, and on close 1 if a
        // valid reward arrived, else 0.
        rewardAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(2);
                }
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                Log.e("RewardVideo", error.errorMessage);
                ToastHelper.showShort(context, "奖励视频播放失败，请稍后再试...");
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(0);
                }
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                ToastHelper.showShort(context, "视频播放完成，可获取奖励");
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                rewarded = reward.isValid;
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(rewarded ? 1 : 0);
                }
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(4);
                }
            }
        });
        rewardAd.showAd((Activity) context);
    }

    /**
     * Example with ids ["a", "", "b"]: "a" fails, a second later index 1 is blank and skipped to
     * 2, and "b" loads. Had "b" failed too, index 3 is out of range, so resultCallback gets 0, the
     * timer is cancelled and a toast shows.
     */
    final void loadAt(final int index, final ValueCallback callback) {
        if (RewardUnitConfig.adUnitIds.isEmpty() || index >= RewardUnitConfig.adUnitIds.size()) {
            if (resultCallback != null) resultCallback.onReceiveValue(0);
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            if (index >= RewardUnitConfig.adUnitIds.size()) {
                ToastHelper.showShort(context, "暂无视频，请稍后再试...");
            }
            return;
        }
        adUnitId = RewardUnitConfig.adUnitIds.get(index);
        if (TextUtils.isEmpty(adUnitId)) {
            loadAt(index + 1, callback);
            return;
        }
        // Replacing the Timer on each load cancels the old one, dropping any retry still queued
        // from an earlier chain.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        retryTimer = new Timer();
        //实例化MMAdRewardVideo
        MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(context, adUnitId);
        mmAdRewardVideo.onCreate();
        //加载广告
        mmAdRewardVideo.load(adConfig, new LoadListener(this, callback, index));
    }

    /**
     * LoadListener also calls this before it stores a newly loaded ad.
     */
    public void release() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = null;
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public void showRewardVideo(ValueCallback<Integer> callback) {
        // Stored before loading, so a failed load chain can report 0 to this caller.
        resultCallback = callback;
        if (rewardAd != null) {
            showAd();
        } else {
            // With no held ad, start again from the first unit and show as soon as LoadListener
            // reports a load.
            loadAt(0, new ValueCallback<Object>() {
                @Override
                public void onReceiveValue(Object value) {
                    showAd();
                }
            });
        }
    }
}
