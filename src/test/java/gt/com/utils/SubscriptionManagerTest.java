/*
 * Tests SubscriptionManager against the billing stub, which connects at once, answers any SKU
 * query, owns only what a test adds and cancels every purchase flow. Building a manager connects
 * and queries, setting AppState.skuDetails and isSubscribed. The purchase JSON names the app's
 * SKU, so only its signature decides whether it counts, and SignatureVerifier is also checked
 * directly with a fresh RSA key pair.
 */
package gt.com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gt.com.olympiakoschants.R;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {
    private Activity activity;
    /**
     * Counts calls of the success callback handed to each manager.
     */
    private int successes;
    /** A purchase of the app's subscription, whose SKU the store was asked about. */
    private String purchase;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        // This first manager's connection fills AppState.skuDetails, which the purchase JSON below
        // needs; both flags are reset afterwards so that each test's own manager sets them.
        manager();
        purchase = "{\"productId\":\"" + AppState.skuDetails.getSku() + "\",\"purchaseToken\":\"t\"}";
        AppState.isSubscribed = false;
        AppState.skuDetails = null;
    }

    @After
    public void tearDown() {
        // ownedPurchases is static, so a purchase added in one test would otherwise still be owned
        // in the next.
        BillingClient.ownedPurchases.clear();
    }

    private SubscriptionManager manager() {
        return new SubscriptionManager(activity, () -> successes++, null);
    }

    @Test
    public void connectingQueriesTheSkuAndFindsNoSubscription() {
        // Set true first, so the check shows that connecting to a store owning nothing turns it
        // off.
        AppState.isSubscribed = true;
        manager();
        assertFalse(AppState.isSubscribed);
        assertTrue(purchase.contains(AppState.skuDetails.getSku()));
    }

    @Test
    public void theSignatureCheckStaysInForce() throws Exception {
        // An owned purchase whose signature is not the app's key's restores nothing.
        BillingClient.ownedPurchases.add(new Purchase(purchase, Base64.encodeToString(new byte[256], Base64.DEFAULT)));
        SubscriptionManager manager = manager();
        assertFalse(AppState.isSubscribed);
        // A purchase update with a bad signature likewise leaves the subscription off, opens no
        // dialog and never calls the success callback.
        manager.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase(purchase, "bm90IGEgc2lnbmF0dXJl")));
        assertFalse(AppState.isSubscribed);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, successes);
    }

    @Test
    public void thePurchaseFlowsAnswersAreToasted() {
        SubscriptionManager manager = manager();
        // The stub's flow always reports USER_CANCELED, which the manager toasts as subs_canceled.
        manager.launchSubscriptionFlow();
        assertEquals(activity.getString(R.string.subs_canceled), ShadowToast.getTextOfLatestToast());
        manager.onPurchasesUpdated(BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED, null);
        assertEquals(activity.getString(R.string.inap_not_supported), ShadowToast.getTextOfLatestToast());
        // Code 6, none of the stub's named responses, gets the generic error toast.
        manager.onPurchasesUpdated(6, null);
        assertEquals(activity.getString(R.string.inapp_error), ShadowToast.getTextOfLatestToast());
        manager.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.emptyList());
        // OK with an empty list adds no toast, so the count stays at three.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void signatureVerifierChecksTheSignatureWithTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchase.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        // The public key goes in as Base64 of its X.509 encoding, with a SHA1withRSA signature
        // over the JSON's UTF-8 bytes.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(SignatureVerifier.verifyPurchase(key, purchase, signature));
        // An altered token, a string that is no key and an empty signature all give false rather
        // than throwing.
        assertFalse(SignatureVerifier.verifyPurchase(key, purchase.replace("\"t\"", "\"u\""), signature));
        assertFalse(SignatureVerifier.verifyPurchase("bm90IGEga2V5", purchase, signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, purchase, ""));
    }
}
