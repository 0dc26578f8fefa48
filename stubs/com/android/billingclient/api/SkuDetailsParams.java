package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's SKU query. */
public class SkuDetailsParams {
    final String type;
    final List<String> skus;

    private SkuDetailsParams(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    /** A new builder. */
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String type;
        private List<String> skus;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /** Builds the query. */
        public SkuDetailsParams a() {
            return new SkuDetailsParams(type, skus);
        }
    }
}
