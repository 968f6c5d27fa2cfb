package com.miui.zeus.mimo.sdk.ad.reward;

/**
 * The reward video screen for ads drawn from a reward template; it plays and reports like the
 * plain one.
 */
public class RewardVideoAdActivityNew extends RewardVideoAdActivity {
}
