/*
 * Runs when the user confirms deleting a song in a SongAdapter dialog. Nothing else happens unless
 * the file delete succeeds. After that it drops the download record (for the downloads source),
 * the companion file and the list entry, notifies the adapter and shows a toast.
 */
package app.media.adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import gt.com.olympiakoschants.R;

import java.io.File;

class DeleteSongListener implements DialogInterface.OnClickListener {
    final SongAdapter owner;
    final File file;
    final int position;
    final File companionFile;

    DeleteSongListener(final SongAdapter owner,
                       final File file,
                       final int position,
                       final File companionFile) {

        this.owner = owner;
        this.file = file;
        this.position = position;
        this.companionFile = companionFile;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // If the file is already gone or can't be deleted nothing changes: no record, list entry
        // or toast.
        if(file.delete()) {
            if (owner.sourceType.equals("downloads"))
                owner.songHelper.removeDownload(owner.songs.get(position).getId());

            // The companion file's delete result is ignored; the song counts as removed once the
            // main file is gone.
            companionFile.delete();
            // During a search the two lists differ, so the song is also removed from the full
            // list; when they are the same list, one removal suffices.
            if (owner.allSongs != owner.songs)
                owner.allSongs.remove(owner.songs.get(position));
            owner.songs.remove(position);
            owner.notifyItemRemoved(position);
            Toast.makeText(
                    owner.context,
                    owner.context.getString(R.string.file_deleted),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
