/*
 * Handles events from a playlist chooser dialog for a single song. If the playlist list is empty,
 * it shows the status text and hides the RecyclerView. A click on a row adds the song to that
 * playlist in the owner's database, shows a toast with the playlist's name after the
 * added-to-playlist text, and closes the dialog.
 */
package gt.com.utils;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.media.callbacks.SongCallback;
import app.media.models.Playlist;
import app.media.models.Song;

import gt.com.olympiakoschants.R;

import java.util.ArrayList;

/**
 * Adds the song to the playlist chosen in the dialog, or shows the status text when there is none.
 */
class PlaylistChooserCallback implements SongCallback {

    final UiHelper owner;
    final Song item;
    final ArrayList<Playlist> items;
    final Boolean online;
    final Dialog dialog;
    final TextView statusView;
    final RecyclerView listView;

    PlaylistChooserCallback(UiHelper owner, Song item, ArrayList<Playlist> items, Boolean online,
                            Dialog dialog, TextView statusView, RecyclerView listView) {
        this.owner = owner;
        this.item = item;
        this.items = items;
        this.online = online;
        this.dialog = dialog;
        this.statusView = statusView;
        this.listView = listView;
    }

    @Override
    public void onListEmpty() {
        statusView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes items, so items must be the same list, in the same order, that the
        // chooser shows; online goes to addSong unchanged.
        owner.playlistDatabase.addSong(item, items.get(position).getId(),online);
        Toast.makeText(owner.context, owner.context.getString(R.string.song_add_to_playlist) + items.get(position).getName(), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }


}
