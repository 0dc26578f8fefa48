/*
 * Acts on one item chosen from the song menu that SongAdapter.showSongMenu opens, for the row
 * position fixed when the menu opened, and reads songs from the adapter's shown list. Set-as and
 * download run only when AppState.permissionGranted is true. Otherwise control leaves the switch
 * and asks the hosting BaseActivity for permission, which needs the adapter's context to be a
 * BaseActivity.
 */
package app.media.adapters;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import app.media.models.Playlist;

import gt.com.olympiakoschants.BaseActivity;
import gt.com.olympiakoschants.R;
import gt.com.utils.AppState;
import gt.com.utils.EventBus;

class SongMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final SongAdapter adapter;
    final int position;

    SongMenuItemListener(SongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.popup_add_song:
                switch (adapter.sourceType) {

                    // In a playlist view the add item means remove: the song leaves the stored
                    // playlist and the adapter's lists, and the callback hears when no songs are
                    // left.
                    case "playlist":
                        adapter.songHelper.removeFromPlaylist(adapter.songs.get(position).getId(), true);
                        // An identity check. After filtering, songs is a separate list, so the
                        // song must also leave allSongs. When both names hold one list, removing
                        // from songs covers both, and a second remove would drop another song.
                        if (adapter.allSongs != adapter.songs)
                            adapter.allSongs.remove(adapter.songs.get(position));
                        adapter.songs.remove(position);
                        // Only this row is removed and later rows shift up, instead of every row
                        // being rebound.
                        adapter.notifyItemRemoved(position);
                        Toast.makeText(adapter.context, adapter.context.getString(R.string.remove_from_playlist), Toast.LENGTH_SHORT).show();
                        // Checks allSongs, not songs, so an empty filter result does not count as
                        // an empty list.
                        if (adapter.allSongs.size() == 0) {
                            adapter.playerCallback.onListEmpty();
                        }
                        break;

                    default:
                        adapter.uiHelper.addToPlaylist(adapter.songs.get(position), true);
                        break;
                }
                return true;

            case R.id.popup_add_queue:
                // Appends to the shared queue and posts a Playlist made of empty strings and null
                // on the EventBus.
                AppState.songQueue.add(adapter.songs.get(position));
                EventBus.getEventBus().post(new Playlist("", "", null));
                Toast.makeText(adapter.context, adapter.context.getString(R.string.add_to_queue), Toast.LENGTH_SHORT).show();
                return true;

            case R.id.popup_share:
                adapter.uiHelper.shareSong(adapter.songs.get(position), true);
                return true;

            case R.id.popup_setas:
                if (AppState.permissionGranted) {
                    adapter.uiHelper.setAs(adapter.songs.get(position));
                    return true;
                }
                break;
            case R.id.popup_youtube:
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                // Limits the search to the YouTube app, with the song title as the query.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity.
                intent.setPackage("com.google.android.youtube");
                intent.putExtra(SearchManager.QUERY, adapter.songs.get(position).getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.context.startActivity(intent);
                return true;

            case R.id.popup_download:
                if (AppState.permissionGranted) {
                    adapter.uiHelper.downloadSong(adapter.songs.get(position));
                    return true;
                }
                break;
            default:
                return true;
        }
        ((BaseActivity) adapter.context).requestPermission();
        return true;
    }
}
