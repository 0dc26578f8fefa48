/*
 * Receives the SKU details requested by SubscriptionManager.querySubscriptions and stores the
 * first entry in AppState.skuDetails; an empty list leaves the earlier value unchanged.
 */
package gt.com.utils;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class PurchaseHistoryListener implements SkuDetailsResponseListener {

    final SubscriptionManager manager;

    PurchaseHistoryListener(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSkuDetailsResponse(int billingResult, List<SkuDetails> purchases) {
        if (purchases.size() > 0)
            AppState.skuDetails = purchases.get(0);
    }

}
