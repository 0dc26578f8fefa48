/*
 * Holds one news post as six strings, all set once through the constructor. Title, image, content
 * and date have getters.
 */
package app.media.models;

/**
 * A news post. Missing images are the text "null", as LoadPostsTask stores them.
 */
public class BlogPost {
    /**
     * The date is kept as the text it was given, not parsed, and so is every other field.
     */
    private String id, title, image, imageLarge, content, date;

    public BlogPost(String id, String title, String image, String imageLarge, String content, String date) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.imageLarge = imageLarge;
        this.content = content;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
