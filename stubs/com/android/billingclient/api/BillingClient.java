package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's client, under the names that the app calls. It is a store where
 * nothing has been paid: no purchase is owned and the purchase flow ends without one. Only a
 * test's own call may add to ownedPurchases.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponse {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** Purchases that the store reports as owned; empty unless a test adds one. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** Queries the owned purchases of a type. */
    public Purchase.PurchasesResult a(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    /** Answers with the details of each asked SKU. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku));
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /** Nobody pays here: the flow ends as cancelled, with no purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Answered at once as cancelled; the real client opens the Play purchase screen instead.
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.USER_CANCELED;
    }
}
