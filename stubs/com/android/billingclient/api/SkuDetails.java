package com.android.billingclient.api;

/** Stand-in for Play Billing's SKU details. */
public class SkuDetails {
    private final String sku, type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
}
