package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * Whether the viewer earned the reward.
 */
public class MMAdReward {
    /**
     * This holds the validity the SDK passed with the reward.
     */
    public final boolean isValid;

    public MMAdReward(boolean isValid) {
        this.isValid = isValid;
    }
}
