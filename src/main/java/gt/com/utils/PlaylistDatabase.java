/*
 * An SQLite store with three tables: playlists, playlist_songs (song rows tagged with a playlist
 * id and an online flag), and downloads (saved songs with their local file path). Both song tables
 * share one column list. songValues writes those columns and getDownloads reads them back by
 * index. getPlaylists gives each playlist four covers taken from its newest songs.
 */
package gt.com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.media.models.Playlist;
import app.media.models.Song;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's store of playlists, their songs and the downloads. Playlists of server songs
 * (online) and of saved songs are kept apart.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {

    /**
     * Both song tables use this list. Its order fixes the indexes that getDownloads reads, from 0
     * for song_id to 13 for downloads.
     */
    private static final String SONG_COLUMNS = "song_id TEXT, cat_id TEXT, cat_name TEXT, artist TEXT, url TEXT,"
            + " image TEXT, image_small TEXT, title TEXT, duration TEXT, description TEXT, total_rate TEXT,"
            + " rate_avg TEXT, views TEXT, downloads TEXT";
    private final Context context;

    public PlaylistDatabase(Context context) {
        // Raising this version makes the helper call onUpgrade, which does nothing here, so
        // existing tables stay as they are.
        super(context, "playlists.db", null, 1);
        this.context = context;
    }

    /** Two helpers may open a new database at once: the second finds the tables made. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, online INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist_songs (playlist_id INTEGER, online INTEGER, " + SONG_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads (" + SONG_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPlaylist(String name, Boolean online) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // A Boolean is stored as 1 or 0 in the INTEGER column, which the queries below compare
        // with "1" or "0".
        values.put("online", online);
        getWritableDatabase().insert("playlists", null, values);
    }

    /**
     * Each playlist carries four covers from its newest songs: image URLs of server songs, or
     * album ids of saved ones. Missing covers are null or "0".
     */
    public ArrayList<Playlist> getPlaylists(Boolean online) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Server playlists take cover image URLs from image. Playlists of saved songs take cat_id,
        // which the class comment calls an album id.
        String cover = online ? "image" : "cat_id";
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by the AUTOINCREMENT id lists playlists in the order they were created.
        try (Cursor cursor = db.rawQuery("SELECT id, name FROM playlists WHERE online = ? ORDER BY id",
                new String[]{online ? "1" : "0"})) {
            while (cursor.moveToNext()) {
                ArrayList<String> covers = new ArrayList<>();
                // rowid DESC with LIMIT 4 takes this playlist's four most recently added songs,
                // newest first.
                try (Cursor songs = db.rawQuery("SELECT " + cover + " FROM playlist_songs WHERE playlist_id = ?"
                        + " ORDER BY rowid DESC LIMIT 4", new String[]{cursor.getString(0)})) {
                    while (songs.moveToNext())
                        covers.add(songs.getString(0));
                }
                // Pads the covers to exactly four. A playlist with one song gets its cover plus
                // three fillers: null for server playlists, "0" for saved ones.
                while (covers.size() < 4)
                    covers.add(online ? null : "0");
                playlists.add(new Playlist(cursor.getString(0), cursor.getString(1), covers));
            }
        }
        return playlists;
    }

    public void removePlaylist(String id, Boolean online) {
        SQLiteDatabase db = getWritableDatabase();
        // The playlist row is deleted only when its online flag also matches the one given.
        db.delete("playlists", "id = ? AND online = ?", new String[]{id, online ? "1" : "0"});
        db.delete("playlist_songs", "playlist_id = ?", new String[]{id});
    }

    public void addSong(Song song, String playlistId, Boolean online) {
        ContentValues values = songValues(song);
        // playlistId is the text form of a playlists id, as getPlaylists hands it out.
        values.put("playlist_id", playlistId);
        values.put("online", online);
        getWritableDatabase().insert("playlist_songs", null, values);
    }

    public void removeFromPlaylist(String songId, Boolean online) {
        // With no playlist id given, this removes the song from every playlist of that kind.
        getWritableDatabase().delete("playlist_songs", "song_id = ? AND online = ?",
                new String[]{songId, online ? "1" : "0"});
    }

    /** Where a download named name is kept. */
    public File downloadFile(String name) {
        // getExternalFilesDir is the app's own storage, and Android deletes it when the app is
        // uninstalled.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), name);
    }

    /**
     * Records the encrypted file of the song, named by its id, with its cached cover (or its own
     * image when the cover could not be cached, "0").
     */
    public void addDownload(Song song, String cover) {
        ContentValues values = songValues(song);
        // The server URL is replaced by the local file path, so a restored download points at the
        // file.
        values.put("url", downloadFile(song.getId()).getPath());
        if (!cover.equals("0"))
            values.put("image", "file://" + cover);
        getWritableDatabase().insert("downloads", null, values);
    }

    public ArrayList<Song> getDownloads() {
        ArrayList<Song> songs = new ArrayList<>();
        // Ordering by rowid returns downloads in the order they were saved. SELECT * depends on
        // the table keeping the SONG_COLUMNS order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM downloads ORDER BY rowid", null)) {
            while (c.moveToNext())
                songs.add(new Song(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                        c.getString(10), c.getString(11), c.getString(12), c.getString(13)));
        }
        return songs;
    }

    public void removeDownload(String id) {
        // Deletes every row with that song id, so a song saved twice is removed in one call.
        getWritableDatabase().delete("downloads", "song_id = ?", new String[]{id});
    }

    private ContentValues songValues(Song song) {
        // Fills the columns shared by both song tables. addSong adds playlist_id and online, and
        // addDownload replaces url.
        ContentValues values = new ContentValues();
        values.put("song_id", song.getId());
        values.put("cat_id", song.getCategoryId());
        values.put("cat_name", song.getCategoryName());
        values.put("artist", song.getArtistName());
        values.put("url", song.getUrl());
        values.put("image", song.getImage());
        values.put("image_small", song.getImageSmall());
        values.put("title", song.getTitle());
        values.put("duration", song.getDuration());
        values.put("description", song.getDescription());
        values.put("total_rate", song.getTotalRate());
        values.put("rate_avg", song.getAverageRating());
        values.put("views", song.getViews());
        values.put("downloads", song.getDownloads());
        return values;
    }
}
