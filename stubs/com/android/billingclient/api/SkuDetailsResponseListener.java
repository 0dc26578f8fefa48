package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's SKU details listener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
