// Stand-in for Google Mobile Ads 17 (com.google.android.gms.ads.reward.RewardedVideoAd), which is not on Maven
// Central. A load succeeds (onRewardedVideoAdLoaded); show() opens and closes the video with no reward.
// All callbacks are posted on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * Test hook, set only by a test: the outcome of the next load or show, used once and then cleared.
     * Null (the default) keeps the behaviour above.
     */
    public static volatile TestOutcome testNext = null;

    public static final class TestOutcome {
        final int loadErrorCode;
        final int rewardAmount;

        private TestOutcome(int loadErrorCode, int rewardAmount) {
            this.loadErrorCode = loadErrorCode;
            this.rewardAmount = rewardAmount;
        }

        /** The next loadAd fails with this error code (e.g. AdRequest.ERROR_CODE_NO_FILL). */
        public static TestOutcome failLoad(int errorCode) {
            return new TestOutcome(errorCode, 0);
        }

        /** The next show grants a reward of this amount before the video closes. */
        public static TestOutcome reward(int amount) {
            return new TestOutcome(-1, amount);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final TestOutcome outcome = testNext;
        final boolean fail = outcome != null && outcome.loadErrorCode >= 0;
        if (fail) {
            testNext = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onRewardedVideoAdFailedToLoad(outcome.loadErrorCode);
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final TestOutcome outcome = testNext;
        final int amount = outcome != null && outcome.loadErrorCode < 0 ? outcome.rewardAmount : 0;
        if (amount > 0) {
            testNext = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                if (amount > 0) {
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return amount;
                        }
                    });
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
