/*
 * Manages one subscription SKU through a Google Play BillingClient and records the outcome in
 * AppState. The constructor registers this object as the purchases listener and starts the
 * connection. BillingSetupListener then calls restoreSubscription, which clears
 * AppState.isSubscribed and re-checks the first entry of the SUBS PurchasesResult, and then
 * querySubscriptions, whose reply PurchaseHistoryListener stores. launchSubscriptionFlow needs the
 * context to be an Activity, and its results come back through onPurchasesUpdated. Both paths end
 * in handlePurchase, which grants the subscription only for a purchase that passes the signature
 * check and matches sku.
 */
package gt.com.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import core.app.callbacks.SubscriptionListener;
import gt.com.olympiakoschants.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManager implements PurchasesUpdatedListener {
    /**
     * The single SKU that is queried, launched and accepted; the switch in handlePurchase needs it
     * to be a compile-time constant.
     */
    private final String sku = "premium.olympiakosfans.gt";
    /**
     * onPurchasesUpdated sets this, so only a new purchase shows the success dialog;
     * handlePurchase clears it, so the dialog appears once each time it is set.
     */
    private Boolean showSuccessDialog = false;

    private Context context;
    private SubscriptionListener listener;
    private Purchase.PurchasesResult purchaseHistory;
    private Purchase purchase;
    private BillingClient billingClient;
    /**
     * Base64 public key that verifySignature passes to SignatureVerifier.
     */
    private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4OvNXBC5Djnyvwl0QETO5vRHL8GI4QmazC3KBpsjS+4eo4Iqt3vVn7riEKVD5RuzoSYojn6hc+N+YzFOOSQjnbCol0Ow38NyZjvSvA9HJR9N1dLjP1/GPgb6zP6fWQcWwDGdsyXY5FuAWAMztYoKoRB53vkJuyBYCHpImpKdLXrLNVjfTYTRAziifXm0GMxo0Q0Z6k0Ix0WI8kyN76DsayGVvYuW22R00KaM86akVVi7dXrFpy9fJPgB5NXB+Wlv44i1HU1/fBcm7KKAAjCZAiQw0JN99ZrCGy4dVcRXQo/jYg+DSz4Hlf21P7V+LbtMBdkSpkR1VAOi1Kg5Y7BmzwIDAQAB";
    public SubscriptionManager(Context context, SubscriptionListener listener, String registration_id) {
        this.context = context;
        this.listener = listener;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        billingClient = builder.a();
        // The connection is made asynchronously; restore and query run only when
        // BillingSetupListener is called back.
        billingClient.startConnection(new BillingSetupListener(this));
    }

    /**
     * Stores the purchase and then acts only when the signature verifies; an unverified purchase
     * leaves AppState unchanged and shows no dialog.
     */
    private void handlePurchase(final Purchase purchase) {

        this.purchase = purchase;

        if (verifySignature(purchase.a(), purchase.c())) {
            switch (purchase.d()) {
                // There is no default branch, so only a purchase whose d() equals sku sets the
                // flag and notifies the listener.
                case sku:
                    AppState.isSubscribed = true;
                    listener.onSuccess();
            }

            // This runs for any verified purchase, whether or not it matched sku.
            if (showSuccessDialog) {
                showSuccessDialog = false;
                showSubscribedDialog();
            }
        }

    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifySignature(String signedData, String signature) {

        if (publicKey.contains("CONSTRUCT_YOUR"))
            throw new RuntimeException
                    ("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");

        // Any exception from SignatureVerifier counts as a failed check instead of propagating.
        try {
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Package-private so BillingSetupListener can call it after setup; it sends a SUBS query for
     * sku, and PurchaseHistoryListener stores the answer.
     */
    final void querySubscriptions() {

        final List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams params = null;

        try {

            SkuDetailsParams.Builder builder = SkuDetailsParams.c();
            builder.setType(BillingClient.SkuType.SUBS);
            builder.setSkusList(skuList);
            params = builder.a();

        } catch (Exception e) {e.printStackTrace();}

        billingClient.querySkuDetailsAsync(params, new PurchaseHistoryListener(this));
    }

    /**
     * show is wrapped because it can throw when the context can no longer host a window, for
     * example a finished Activity.
     */
    private void showSubscribedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.subscribed));
        builder.setMessage(context.getString(R.string.subs_success_message));
        builder.setPositiveButton(context.getString(R.string.OK),new DialogOkListener(this));

        try {
            builder.show();
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Casts context to Activity, so the manager must be built with an Activity or this throws
     * ClassCastException.
     */
    public void launchSubscriptionFlow() {

        BillingFlowParams.Builder builder = BillingFlowParams.h();
        builder.a(sku);
        builder.b(BillingClient.SkuType.SUBS);
        BillingFlowParams params = builder.a();

        billingClient.launchBillingFlow((Activity)context,params);
    }

    /**
     * For OK with a list, each purchase goes through handlePurchase. A cancel, an unsupported
     * feature and every other code each show their own toast and change no state.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Set before handlePurchase so this new purchase gets the success dialog.
                showSuccessDialog = true;
                this.purchase = purchase;
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Toast.makeText(context, context.getString(R.string.subs_canceled), Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED) {
            Toast.makeText(context, context.getString(R.string.inap_not_supported), Toast.LENGTH_SHORT).show();
        } else {
            // Handle any other error codes.
            Toast.makeText(context, context.getString(R.string.inapp_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag is cleared first, so AppState.isSubscribed ends true only if the first entry
     * matches sku and verifies; any other case, including an exception, leaves it false.
     */
    public void restoreSubscription() {
        try {
            AppState.isSubscribed = false;
            purchaseHistory = billingClient.a(BillingClient.SkuType.SUBS);
            if (purchaseHistory != null && purchaseHistory.a().size() > 0) {
                purchase = purchaseHistory.a().get(0);
                // Only the first entry is checked; later entries are ignored.
                if (purchase.d().equals(sku))
                    handlePurchase(purchaseHistory.a().get(0));
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
