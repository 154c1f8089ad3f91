/*
 * Adds in-app purchase and rewarded video ads to BaseFragment. A BillingManager is built for each
 * new view with this fragment as its PurchaseCallback. Purchase results update the stored premium
 * flag and reach subclasses through onPremiumChanged, which also receives the stored value on
 * every onCreateView. A rewarded ad is created on demand behind a loading dialog and set to null
 * at each end of its life, so the next request builds a fresh one. showPurchaseDialog offers both
 * paths, and onDestroy releases the billing manager and the ad.
 */
package ru.belmevio.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Date;

import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.dialog.PurchaseDialogBuilder;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.stuff.billing.BillingClientFactory;
import ru.belmevio.stuff.billing.BillingManager;
import ru.belmevio.stuff.billing.PurchaseCallback;
import ru.belmevio.utils.BannerAds;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.RewardedAdListener;

public abstract class PurchaseAdsFragment extends BaseFragment implements PurchaseCallback {
    private BillingManager billing = null;
    private RewardedVideoAd rewardedAd = null;
    private Dialog purchaseDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Subclasses get the stored premium state each time a view is built, including purchases
        // that arrived while the fragment was inactive.
        onPremiumChanged(PersistenceHelper.isPremiumSubscriptionEnabled(getContext()));
        return view;
    }

    @Override
    public void onDestroy() {
        if (billing != null) {
            billing.destroy();
            billing = null;
        }
        if (rewardedAd != null) {
            rewardedAd.destroy(getContext());
            rewardedAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardedAd != null)
            rewardedAd.pause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The billing manager is refreshed on resume only when getState() returns 0.
        if (billing != null && billing.getState() == 0) {
            try {
                billing.refresh();
            } catch (Exception e) {
            }
        }
        if (rewardedAd != null)
            rewardedAd.resume(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BillingClientFactory vendorFactory = new BillingClientFactory(this);
        billing = new BillingManager(getActivity(), vendorFactory.create());
    }

    protected void buyFullVersion() {
        purchase("full_version_v1");
    }

    private void purchase(String sku) {
        // Does nothing before onViewCreated has created the billing manager.
        if (billing != null) {
            billing.initiatePurchaseFlow(sku, "inapp");
            Analytics.getInstance().logEvent("purchase", "purchase_initiate", sku, null);
        }
    }

    /**
     * Subclasses supply the ad unit passed to loadAd; the default is null.
     */
    protected String getAdUnitId() {
        return null;
    }

    protected void requestReward() {
        // A non-null rewardedAd means an ad is already loading or showing, so a second request is
        // ignored.
        if (rewardedAd == null) {
            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            Dialog loadingDialogDialog = loadingDialog.show();
            rewardedAd = MobileAds.getRewardedVideoAdInstance(getContext());
            rewardedAd.setRewardedVideoAdListener(new RewardedAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // If the fragment is no longer active, the ad is not shown and is cleared.
                    if (isActive() && rewardedAd != null) {
                        loadingDialogDialog.dismiss();
                        rewardedAd.show();
                    } else {
                        loadingDialogDialog.dismiss();
                        rewardedAd = null;
                    }
                    Analytics.getInstance().logEvent("ads", "ad_video_loaded", null, null);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int code) {
                    Logger.logInfo("---------- onRewardedVideoAdFailedToLoad " + BannerAds.errorCodeName(code));
                    if (isActive()){
                        onAdFailed();
                        loadingDialogDialog.dismiss();
                    }
                    // Cleared even when the fragment is inactive, so a later requestReward starts
                    // a new load.
                    rewardedAd = null;
                    Analytics.getInstance().logEvent("ads", "ad_video_failed_to_load", BannerAds.errorCodeName(code), null);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    onRewardGranted(rewardItem.getAmount());
                    rewardedAd = null;
                    Analytics.getInstance().logEvent("ads", "ad_video_rewarded", String.valueOf(rewardItem.getAmount()), null);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Analytics.getInstance().logEvent("ads", "ad_video_opened", null, null);
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    rewardedAd = null;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    rewardedAd = null;
                }
            });

            int s = PersistenceHelper.getSelfSex(getContext());
            // The stored value maps to the ad request gender: -1 gives null, 1 gives 2, and any
            // other value gives 1.
            Integer gender = s == -1 ? null : s == 1 ? 2 : 1;
            Date birthday = PersistenceHelper.getSelfBirthday(getContext());
            rewardedAd.loadAd(getAdUnitId(), BannerAds.buildAdRequest(gender, birthday, null));
        }
    }

    @Override
    public void onPurchaseResult(String sku, boolean isPurchased) {

        // Acts only when the result differs from the stored flag, so repeated identical results
        // neither notify nor log. For example, stored false and isPurchased true store true, call
        // onPremiumChanged if active, and log purchase_done.
        if (PersistenceHelper.isPremiumSubscriptionEnabled(getContext()) != isPurchased) {
            PersistenceHelper.setPremiumSubscriptionEnabled(getContext(), isPurchased);
            if (isActive())
                onPremiumChanged(PersistenceHelper.isPremiumSubscriptionEnabled(getContext()));

            if (isPurchased) {
                Analytics.getInstance().logEvent("purchase", "purchase_done", sku, null);
            } else {
                Analytics.getInstance().logEvent("purchase", "purchase_cancelled", null, null);
            }
        }
    }

    protected void onRewardGranted(int amount) {}

    protected void onAdFailed() {}

    protected void onPremiumChanged(boolean isOn) {}

    protected void showPurchaseDialog() {
        // The field keeps a second purchase dialog from opening while one is up; the dismiss
        // listener clears it so the dialog can be opened again.
        if (purchaseDialog == null) {
            PurchaseDialogBuilder builder = new PurchaseDialogBuilder(getActivity());
            purchaseDialog = builder.setListener(new PurchaseDialogBuilder.PurchaseDialogListener() {
                @Override
                public void onBuyFullVersion() {
                    buyFullVersion();
                }

                @Override
                public void onWatchAd() {
                    requestReward();
                }
            }).show();
            purchaseDialog.setOnDismissListener((DialogInterface dialog) -> purchaseDialog = null);
        }
    }
}
