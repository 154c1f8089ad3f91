package ru.belmevio.stuff.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import ru.belmevio.utils.Logger;

/**
 * Creates the listener that BillingManager gives to the billing client. Every owned purchase is
 * reported as purchased; a cancelled flow is reported as not purchased, with a null sku.
 */
public class BillingClientFactory {
    private final PurchaseCallback callback;

    public BillingClientFactory(PurchaseCallback callback) {
        this.callback = callback;
    }

    public PurchasesUpdatedListener create() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                Logger.logInfo("---------- billing onPurchasesUpdated " + responseCode);
                if (responseCode == BillingClient.BillingResponse.OK) {
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            callback.onPurchaseResult(purchase.getSku(), true);
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    callback.onPurchaseResult(null, false);
                }
            }
        };
    }
}
