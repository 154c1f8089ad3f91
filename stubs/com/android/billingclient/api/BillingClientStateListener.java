// Stand-in for Google Play Billing 1.x (com.android.billingclient.api.BillingClientStateListener), which is not on
// Maven Central.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
