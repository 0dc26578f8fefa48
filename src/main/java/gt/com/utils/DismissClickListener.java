package gt.com.utils;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ScreenSizer owner;
    final Dialog dialog;

    DismissClickListener(ScreenSizer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Closes the dialog and does nothing else.
        dialog.dismiss();
    }
}
