package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase flow parameters. */
public class BillingFlowParams {
    final String sku, type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /** A new builder. */
    public static Builder h() {
        return new Builder();
    }

    public static class Builder {
        private String sku, type;

        /** Sets the SKU. */
        public Builder a(String sku) {
            this.sku = sku;
            return this;
        }

        /** Sets the SKU type. */
        public Builder b(String type) {
            this.type = type;
            return this;
        }

        /** Builds the parameters. */
        public BillingFlowParams a() {
            return new BillingFlowParams(sku, type);
        }
    }
}
