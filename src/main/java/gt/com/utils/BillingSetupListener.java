/*
 * Billing connection callback for a SubscriptionManager: whatever response code setup finishes
 * with, it first restores the existing subscription and then queries the subscription details.
 */
package gt.com.utils;

import com.android.billingclient.api.BillingClientStateListener;

class BillingSetupListener implements BillingClientStateListener {

    final SubscriptionManager manager;

    BillingSetupListener(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(int billingResponseCode) {
        manager.restoreSubscription();
        manager.querySubscriptions();
    }

}
