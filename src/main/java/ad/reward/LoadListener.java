/*
 * Handles the result of one ad-unit load started by RewardVideoManager.loadAt. It keeps the
 * manager, the caller's callback and the unit's position in the list. A loaded ad replaces the
 * manager's held ad and fires the callback; a load error passes the next position to a RetryTask
 * on the manager's timer.
 */
package ad.reward;

import app.sdk.common.ToastHelper;

import android.webkit.ValueCallback;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

class LoadListener implements MMAdRewardVideo.RewardVideoAdListener {
    final RewardVideoManager owner;
    final ValueCallback callback;
    final int index;

    LoadListener(RewardVideoManager manager, ValueCallback callback, int index) {
        this.owner = manager;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            // release() destroys the ad held before and cancels the timer, so no retry from this
            // chain fires after a success.
            owner.release();
            owner.rewardAd = rewardVideoAd;
            if (callback != null) callback.onReceiveValue(null);
        } else {
            // With a null ad, only a toast is shown: there is no retry and the callback is never
            // called.
            ToastHelper.showShort(owner.context, "暂无视频，请稍后再试...");
        }
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        // retry with the next ad unit after one second, unless release() or another load's
        // success has taken the timer away
        if (owner.retryTimer != null) {
            owner.retryTimer.schedule(new RetryTask(this), 1000);
        }
    }
}
