/*
 * Called once a subscription succeeds; BaseActivity then changes its title.
 */
package core.app.callbacks;

public interface SubscriptionListener {
    void onSuccess();
}
