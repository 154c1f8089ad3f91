package ru.belmevio.stuff.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import ru.belmevio.utils.Logger;

/**
 * Holds the billing client of one screen. The state is the last setup response code: 0 (OK) once
 * connected, -1 before that and after a disconnect. Purchases found by refresh go to the same
 * listener as the results of the purchase flow.
 */
public class BillingManager {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private BillingClient client;
    private int state = BillingClient.BillingResponse.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.client = BillingClient.newBuilder(activity).setListener(listener).build();
        connect(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void connect(final Runnable onConnected) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Logger.logInfo("---------- billing setup finished " + responseCode);
                state = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK && client != null && onConnected != null) {
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                state = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
            }
        });
    }

    public int getState() {
        return state;
    }

    /**
     * Reports the purchases the user owns to the listener.
     */
    public void refresh() {
        if (client == null || !client.isReady()) {
            return;
        }
        Purchase.PurchasesResult result = client.queryPurchases(BillingClient.SkuType.INAPP);
        listener.onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    /**
     * Starts the purchase flow, connecting first if the client is not connected.
     */
    public void initiatePurchaseFlow(final String sku, final String skuType) {
        if (client == null) {
            return;
        }
        Runnable launch = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
                client.launchBillingFlow(activity, params);
            }
        };
        if (client.isReady()) {
            launch.run();
        } else {
            connect(launch);
        }
    }

    public void destroy() {
        if (client != null) {
            client.endConnection();
            client = null;
        }
        state = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
    }
}
