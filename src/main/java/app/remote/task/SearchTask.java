/*
 * Runs a search request against AppState.serverUrl and splits the reply into albums, artists and
 * songs. Here "ONLINE_MP3" is an object holding three arrays, "search_album", "search_artist" and
 * "search_songs", which are read in that order into three lists owned by the task. onStart runs
 * before the request. onEnd then gets "1" or "0" and the lists, passed as songs, artists, albums,
 * which is not the order they are parsed in.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.SearchCallback;
import app.media.models.Album;
import app.media.models.Artist;
import app.media.models.Song;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTask extends AsyncTask<String, String, String> {

    private SearchCallback callback;
    private RequestBody params;
    private ArrayList<Song> songs = new ArrayList<>();
    private ArrayList<Album> albums = new ArrayList<>();
    private ArrayList<Artist> artists = new ArrayList<>();

    public SearchTask(SearchCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String result = HttpUtils.postJson(AppState.serverUrl, params);
            JSONObject json = new JSONObject(result);
            // getJSONObject throws when "ONLINE_MP3" is an array, as the other tasks read it, so
            // such a reply gives "0" with empty lists.
            JSONObject jObj = json.getJSONObject("ONLINE_MP3");

            JSONArray jaa = jObj.getJSONArray("search_album");
            for (int i = 0; i < jaa.length(); i++) {
                JSONObject jo = jaa.getJSONObject(i);
                String aid = jo.getString("aid");
                String aname = jo.getString("album_name");
                String aimage = jo.getString("album_image");
                String athumb = jo.getString("album_image_thumb");
                Album album = new Album(aid, aname, aimage, athumb);
                albums.add(album);
            }
            // Reached only after every album parsed. An exception in the album section leaves
            // artists and songs empty, while albums keeps what was added before the error.
            JSONArray jaar = jObj.getJSONArray("search_artist");
            for (int i = 0; i < jaar.length(); i++) {
                JSONObject jo = jaar.getJSONObject(i);
                String id = jo.getString("id");
                String aname = jo.getString("artist_name");
                String aimage = jo.getString("artist_image");
                String athumb = jo.getString("artist_image_thumb");
                Artist artist = new Artist(id, aname, aimage, athumb);
                artists.add(artist);
            }
            JSONArray jas = jObj.getJSONArray("search_songs");
            for (int i = 0; i < jas.length(); i++) {
                JSONObject jo = jas.getJSONObject(i);
                String id = jo.getString("id");
                String catId = jo.getString("cat_id");
                String catName = jo.getString("category_name");
                String artist = jo.getString("mp3_artist");
                String title = jo.getString("mp3_title");
                String url = jo.getString("mp3_url");
                String desc = jo.getString("mp3_description");
                String duration = jo.getString("mp3_duration");
                // Only spaces are encoded: "cover art.jpg" becomes "cover%20art.jpg", and other
                // characters that need escaping pass through unchanged.
                String tbn = jo.getString("mp3_thumbnail_b").replace(" ", "%20");
                String tbs = jo.getString("mp3_thumbnail_s").replace(" ", "%20");
                // Counts and averages stay strings and reach Song without being parsed.
                String tr = jo.getString("total_rate");
                String ra = jo.getString("rate_avg");
                String tv = jo.getString("total_views");
                String td = jo.getString("total_download");
                // The argument order differs from the read order: url comes before the thumbnails
                // and the title, and duration comes before the description.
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
        callback.onEnd(s, songs, artists, albums);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
