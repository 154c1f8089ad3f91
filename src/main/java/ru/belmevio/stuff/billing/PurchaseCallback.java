package ru.belmevio.stuff.billing;

/**
 * Receives the outcome of a purchase or of a purchase refresh. A cancelled flow reports a null sku.
 */
public interface PurchaseCallback {
    void onPurchaseResult(String sku, boolean isPurchased);
}
