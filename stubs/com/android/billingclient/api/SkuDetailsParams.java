package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's SKU query. */
public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    /** A new builder. */
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;

        /** The stand-in answers every type alike. */
        public Builder setType(String type) {
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /** Builds the query. */
        public SkuDetailsParams a() {
            return new SkuDetailsParams(skus);
        }
    }
}
