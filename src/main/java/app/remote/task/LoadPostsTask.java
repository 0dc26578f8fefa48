/*
 * Fetches a JSON array of blog posts from AppState.postsUrl on a background thread and turns each
 * element into a BlogPost. onPreExecute calls callback.onStart on the UI thread before the
 * request, doInBackground fills the posts list, and onPostExecute passes "1" or "0" with that list
 * to callback.onEnd. The list belongs to this instance, and an AsyncTask runs only once, so each
 * load needs a new task.
 */
package app.remote.task;

import android.content.Context;
import android.os.AsyncTask;

import app.remote.callback.PostsCallback;
import app.media.models.BlogPost;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;
import gt.com.utils.UiHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadPostsTask extends AsyncTask<String, String, String> {

    private PostsCallback callback;
    private UiHelper helper;
    /**
     * Written only in doInBackground and read in onPostExecute. If parsing fails partway, it still
     * holds the posts built before the error and is passed on with "0".
     */
    private ArrayList<BlogPost> posts = new ArrayList<>();

    public LoadPostsTask(Context ctx, PostsCallback callback) {
        this.callback = callback;
        helper = new UiHelper(ctx);
    }

    @Override
    protected String doInBackground(String... args) {
        String result = HttpUtils.fetchJson(AppState.postsUrl);
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                String id = json.getString("id");
                // Every "T" in the value becomes a space, so an ISO-style date-time reads as a
                // date and a time separated by a space.
                String date = json.getString("date").replace("T", " ");
                JSONObject titleJson = json.getJSONObject("title");
                String title = titleJson.getString("rendered");
                JSONObject contentJson = json.getJSONObject("content");
                String content = contentJson.getString("rendered");
                JSONObject embeddedJson = json.getJSONObject("_embedded");
                // The literal text "null", not a Java null, marks a post with no featured image,
                // and BlogPost receives that text.
                String imageUrl = "null", imageUrlH = "null";
                if (embeddedJson.has("wp:featuredmedia")) {
                    JSONArray featuredArray = embeddedJson.getJSONArray("wp:featuredmedia");
                    // When several media entries have sizes, each one overwrites both URLs, so the
                    // last entry wins. An entry whose sizes lack "thumbnail" or "full" throws and
                    // fails the whole load.
                    for (int f = 0; f < featuredArray.length(); f++) {
                        JSONObject fObj = featuredArray.getJSONObject(f);
                        if (fObj.has("media_details")) {
                            JSONObject details = fObj.getJSONObject("media_details");
                            if (details.has("sizes")) {
                                JSONObject sizes = details.getJSONObject("sizes");
                                imageUrl = sizes.getJSONObject("thumbnail").getString("source_url");
                                imageUrlH = sizes.getJSONObject("full").getString("source_url");
                            }
                        }
                    }
                }
                BlogPost post = new BlogPost(id, title, imageUrl, imageUrlH, content, date);
                posts.add(post);
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String status) {
        callback.onEnd(status, posts);
        super.onPostExecute(status);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
