/*
 * Dialog button listener whose click does nothing, so pressing that button leaves the song and the
 * list untouched.
 */
package app.media.adapters;

import android.content.DialogInterface;

class NoOpListener implements DialogInterface.OnClickListener {
    final SongAdapter owner;

    NoOpListener(final SongAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //do nothing
    }
}
