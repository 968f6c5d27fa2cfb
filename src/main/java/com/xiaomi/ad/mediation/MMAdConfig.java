package com.xiaomi.ad.mediation;

import android.app.Activity;

/**
 * The parameters of one ad request, and the activity a reward video is shown from.
 */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;
    private Activity rewardVideoActivity;

    /**
     * The activity is held by a strong reference for as long as the config lives.
     */
    public void setRewardVideoActivity(Activity activity) {
        this.rewardVideoActivity = activity;
    }
}
