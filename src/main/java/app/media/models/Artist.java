/*
 * Holds an artist's id, name, image and thumb, all set only by the constructor. Only the name and
 * image can be read.
 */
package app.media.models;

public class Artist {
    private String id, name, image, thumb;

    public Artist(String id, String name, String image, String thumb) {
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
}
