/*
 * Holds a server playlist's id, name, image and thumb, set once by the constructor. The getters
 * read them back with no other logic.
 */
package app.remote.model;

/**
 * A playlist of the server, as PlaylistsTask reads it.
 */
public class Playlist2 {
    private String id, name, image, thumb;

    public Playlist2(String id, String name, String image, String thumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }
}
