/*
 * Holds an album's id, name, image and thumb. The constructor does not set the artist, so it stays
 * null until setArtist is called.
 */
package app.media.models;

public class Album {
    private String id, name, image, thumb, artist;

    public Album(String id, String name, String image, String thumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
