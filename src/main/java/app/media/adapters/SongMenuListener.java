/*
 * Handles a SongAdapter row's popup menu for the song at the position captured when the menu
 * opened. Each item maps to one action: adding to or removing from a playlist, queueing, setting a
 * ringtone, sharing, searching in an external app, or passing the position to confirmDelete.
 * Removal from a playlist edits the stored record, both song lists and the adapter, then reports
 * an empty list through playerCallback.
 */
package app.media.adapters;

import android.app.SearchManager;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.media.models.Playlist;
import gt.com.olympiakoschants.BaseActivity;
import gt.com.olympiakoschants.R;
import gt.com.utils.AppState;
import gt.com.utils.EventBus;

class SongMenuListener implements PopupMenu.OnMenuItemClickListener {
    final SongAdapter owner;
    final int position;

    SongMenuListener(final SongAdapter owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.popup_off_add_song:
                // The same item removes the song when the list is showing a playlist and adds it
                // to one otherwise, decided by comparing the source type with the playlist string
                // resource.
                if(owner.sourceType.equals(owner.context.getString(R.string.playlist))) {
                    owner.songHelper.removeFromPlaylist(
                            owner.songs.get(position).getId(),
                            false);

                    // Removed after the stored record, then notifyItemRemoved() is given the same position.
                    if (owner.allSongs != owner.songs)
                        owner.allSongs.remove(owner.songs.get(position));
                    owner.songs.remove(position);
                    owner.notifyItemRemoved(position);
                    Toast.makeText(owner.context,
                            owner.context.getString(R.string.remove_from_playlist),
                            Toast.LENGTH_SHORT)
                            .show();

                    // Checked on the full list, so only an emptied playlist, not an empty search
                    // result, calls onListEmpty.
                    if (owner.allSongs.size() == 0)
                        owner.playerCallback.onListEmpty();
                } else {
                    owner.uiHelper.addToPlaylist(
                            owner.songs.get(position),
                            false);
                }
                break;

            case R.id.popup_off_add_queue:
                // The Playlist is posted only after the song is added, so any subscriber reading
                // the queue already sees it.
                AppState.songQueue.add(owner.songs.get(position));
                EventBus
                        .getEventBus()
                        .post(new Playlist("", "", null));
                break;

            case R.id.popup_off_setas:
                // Without the write-settings flag, the hosting activity is asked for the
                // permission and no ringtone is set on this tap. The context must be a
                // BaseActivity, or the cast throws.
                if (AppState.canWriteSettings)
                    owner.uiHelper.setAsRingtone(
                            owner.songs.get(position),
                            owner.songs.get(position).getUrl());
                else
                    ((BaseActivity) owner.context)
                            .requestSettingsPermission();
                break;

            case R.id.popup_off_share:
                owner.uiHelper.shareSong(
                        owner.songs.get(position),
                        false);
                break;

            case R.id.popup_off_youtube:
                // The search intent is limited to one app package and carries the song title as
                // its query. NEW_TASK lets it start from a context that may not be an activity.
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                intent.setPackage("com.google.android.youtube");
                intent.putExtra(SearchManager.QUERY, owner.songs.get(position).getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(intent);
                break;

            case R.id.popup_off_delete:
                owner.confirmDelete(position);
        }

        // Returns true for every item, including ids not listed above, so the click is always
        // reported as handled.
        return true;
    }
}
