package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for Play Billing's purchase: the signed JSON, its signature and its product id.
 */
public class Purchase {
    private final String originalJson, signature, sku;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = new JSONObject(originalJson).getString("productId");
    }

    /** The signed JSON. */
    public String a() {
        return originalJson;
    }

    /** The signature of the JSON. */
    public String c() {
        return signature;
    }

    /** The product id. */
    public String d() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        /** The owned purchases. */
        public List<Purchase> a() {
            return purchases;
        }
    }
}
