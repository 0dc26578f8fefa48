/*
 * Reports when a search starts, then its outcome with matching songs, artists and albums in
 * separate lists.
 */
package app.remote.callback;

import app.media.models.Album;
import app.media.models.Artist;
import app.media.models.Song;

import java.util.ArrayList;

public interface SearchCallback {
    void onStart();

    void onEnd(String success, ArrayList<Song> songs, ArrayList<Artist> artists, ArrayList<Album> albums);
}
