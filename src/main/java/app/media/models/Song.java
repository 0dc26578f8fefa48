/*
 * Holds a song as fourteen text fields, filled by the constructor in a fixed order. Being
 * serializable, it can travel whole between components. The id is the only field that can change
 * after construction.
 */
package app.media.models;

import java.io.Serializable;

/**
 * A song from the server or a saved download. For a download, url is the encrypted file and image
 * the cached cover.
 */
public class Song implements Serializable {
    /**
     * Every value is a string, counts and ratings included, so any numeric use has to parse it
     * first.
     */
    private String id, categoryId, categoryName, artistName, url, image, imageSmall, title, duration,
            description, totalRate, averageRating, views, downloads;

    /**
     * The parameter order matches the downloads table's columns, which
     * PlaylistDatabase.getDownloads reads back by index 0 to 13. Reordering either side misassigns
     * the fields of restored downloads.
     */
    public Song(String id, String categoryId, String categoryName, String artistName, String url,
                String image, String imageSmall, String title, String duration, String description,
                String totalRate, String averageRating, String views, String downloads) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.artistName = artistName;
        this.url = url;
        this.image = image;
        this.imageSmall = imageSmall;
        this.title = title;
        this.duration = duration;
        this.description = description;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.views = views;
        this.downloads = downloads;
    }

    public String getId() {
        return id;
    }

    /**
     * Rows already saved under the old id keep it in their song_id column, so changing the id here
     * does not update them.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }
}
