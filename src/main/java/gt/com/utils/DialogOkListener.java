/*
 * Positive-button handler for the subscription success dialog; it keeps the manager, but its click
 * body is empty.
 */
package gt.com.utils;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final SubscriptionManager manager;

    DialogOkListener(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
