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
 * Every entry in items must be a Playlist, because onItemClick casts the entries without checking.
 */
class PlaylistChooserCallback implements SongCallback {

    final UiHelper owner;
    final Song item;
    final ArrayList items;
    final Boolean flag;
    final Dialog dialog;
    final TextView statusView;
    final RecyclerView listView;

    PlaylistChooserCallback(UiHelper owner, Song item, ArrayList items, Boolean flag, Dialog dialog,
                            TextView statusView, RecyclerView listView) {
        this.owner = owner;
        this.item = item;
        this.items = items;
        this.flag = flag;
        this.dialog = dialog;
        this.statusView = statusView;
        this.listView = listView;
    }

    /**
     * Shows the status text in place of the list; nothing here switches them back.
     */
    @Override
    public void onListEmpty() {
        statusView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into items. The dialog closes only after the add and the
        // toast.
        owner.playlistDatabase.addSong(item, ((Playlist) items.get(position)).getId(),flag);
        Toast.makeText(owner.context, owner.context.getString(R.string.song_add_to_playlist) + ((Playlist) items.get(position)).getName(), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }


}
