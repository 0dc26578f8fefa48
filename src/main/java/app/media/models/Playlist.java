package app.media.models;

import java.util.ArrayList;

/**
 * A playlist with four covers: image URLs for server songs, album ids for saved ones.
 */
public class Playlist {
    private String id, name;
    private ArrayList<String> covers;

    public Playlist(String id, String name, ArrayList<String> covers) {
        this.id = id;
        this.name = name;
        this.covers = covers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * As built by PlaylistDatabase.getPlaylists there are always four entries: missing ones are
     * null online and "0" for saved.
     */
    public ArrayList<String> getCovers() {
        return covers;
    }
}
