/*
 * View click handler that dismisses the Dialog it was built with; the click does not use the
 * UiHelper owner.
 */
package gt.com.utils;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final UiHelper owner;
    final Dialog dialog;

    DismissClickListener(UiHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
