// Stand-in for Google Play Billing 1.x (com.android.billingclient.api.BillingFlowParams), which is not on Maven
// Central.
package com.android.billingclient.api;

/**
 * Keeps only the sku; setType drops its type, which Play Billing stores.
 */
public class BillingFlowParams {
    private String sku;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
