/*
 * Reports when a playlists fetch starts, then its outcome and playlists.
 */
package app.remote.callback;

import app.remote.model.Playlist2;

import java.util.ArrayList;

public interface PlaylistsCallback {
    void onStart();

    void onEnd(String success, ArrayList<Playlist2> playlists);
}
