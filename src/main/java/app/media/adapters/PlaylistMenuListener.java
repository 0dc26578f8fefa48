/*
 * Handles the playlist row popup. The remove option deletes the playlist through PlaylistDatabase,
 * drops it from the visible list and the full list, notifies the adapter and shows a toast. When
 * nothing is left, it then reports an empty list through the callback. Any other menu item does
 * nothing but is still reported as handled.
 */
package app.media.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import gt.com.olympiakoschants.R;

class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {
    final PlaylistAdapter owner;
    final int position;

    PlaylistMenuListener(final PlaylistAdapter owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.popup_option_playlist:
                owner.helper.removePlaylist(
                        owner.playlists.get(position).getId(),
                        owner.remote);

                if (owner.unfilteredPlaylists != owner.playlists)
                    owner.unfilteredPlaylists.remove(owner.playlists.get(position));
                owner.playlists.remove(position);
                // Passes the removed position to notifyItemRemoved() after the list already shrank.
                owner.notifyItemRemoved(position);
                Toast.makeText(owner.context,
                        owner.context.getString(R.string.remove_playlist),
                        Toast.LENGTH_SHORT)
                        .show();

                // Emptiness is checked on the full list, so a search with no hits doesn't trigger
                // onListEmpty.
                if (owner.unfilteredPlaylists.size() == 0)
                    owner.listener.onListEmpty();
        }

        return true;
    }
}
