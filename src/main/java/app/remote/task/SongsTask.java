/*
 * Posts params to AppState.serverUrl and turns the reply's song records into Song objects. The
 * records come either directly from the "ONLINE_MP3" array or from a "songs_list" array nested in
 * its first element. onStart runs before the request, and onEnd receives "1" or "0" with the list,
 * which may be partly filled if parsing stopped on an error.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.SongsCallback;
import app.media.models.Song;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongsTask extends AsyncTask<String, String, String> {

    private SongsCallback callback;
    private RequestBody params;
    private ArrayList<Song> songs = new ArrayList<>();

    public SongsTask(SongsCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String result = HttpUtils.postJson(AppState.serverUrl, params);
            JSONObject jso = new JSONObject(result);
            JSONArray jArray = jso.getJSONArray("ONLINE_MP3");
            // Some responses wrap the songs in a "songs_list" array inside the first element
            if (jArray.length() > 0 && jArray.getJSONObject(0).has("songs_list"))
                jArray = jArray.getJSONObject(0).getJSONArray("songs_list");
            // Only the first element is checked for "songs_list". So [{"songs_list":[...]},{...}]
            // reads just the nested list and ignores the second element, while [{"id":...}] is
            // read as songs directly. The length guard keeps an empty array from throwing, which
            // gives "1" with no songs.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jo = jArray.getJSONObject(i);
                String id = jo.getString("id");
                String catId = jo.getString("cat_id");
                String catName = jo.getString("category_name");
                String artist = jo.getString("mp3_artist");
                String title = jo.getString("mp3_title");
                String url = jo.getString("mp3_url");
                String desc = jo.getString("mp3_description");
                String duration = jo.getString("mp3_duration");
                // Spaces in image URLs become "%20", so "a b.png" becomes "a%20b.png"; no other
                // character is escaped.
                String tbn = jo.getString("mp3_thumbnail_b").replace(" ", "%20");
                String tbs = jo.getString("mp3_thumbnail_s").replace(" ", "%20");
                String tr = jo.getString("total_rate");
                String ra = jo.getString("rate_avg");
                String tv = jo.getString("total_views");
                String td = jo.getString("total_download");
                // Every field is required. One missing key throws, ends the loop, and the task
                // reports "0" with the songs added so far.
                Song song = new Song(id, catId, catName, artist, url, tbn, tbs, title, duration, desc, tr, ra, tv, td);
                songs.add(song);
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onEnd(s, songs);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
