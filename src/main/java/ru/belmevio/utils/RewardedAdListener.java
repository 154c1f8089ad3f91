/*
 * The class is abstract only so it must be subclassed. Any event a subclass does not override,
 * including a load failure, is silently ignored.
 */
package ru.belmevio.utils;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * All callbacks are empty; subclasses override only the ones they need.
 */
public abstract class RewardedAdListener implements RewardedVideoAdListener {

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * The errorCode is dropped unless a subclass overrides this.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
}
