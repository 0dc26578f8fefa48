/*
 * Reports when a songs fetch starts, then its outcome and songs.
 */
package app.remote.callback;

import app.media.models.Song;

import java.util.ArrayList;

public interface SongsCallback {
    void onStart();

    void onEnd(String success, ArrayList<Song> songs);
}
