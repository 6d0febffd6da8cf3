// Stand-in for AdMob's RewardItem (play-services-ads, replaced by a local placeholder): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
