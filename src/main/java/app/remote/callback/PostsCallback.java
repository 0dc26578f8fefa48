/*
 * Reports when a posts fetch starts, then its outcome and posts.
 */
package app.remote.callback;

import app.media.models.BlogPost;

import java.util.ArrayList;

public interface PostsCallback {
    void onStart();

    void onEnd(String success, ArrayList<BlogPost> posts);
}
