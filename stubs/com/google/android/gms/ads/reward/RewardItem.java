// Stand-in for Google Mobile Ads 17 (com.google.android.gms.ads.reward.RewardItem), which is not on Maven Central.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    int getAmount();
}
