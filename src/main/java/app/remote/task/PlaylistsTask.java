/*
 * Posts params to AppState.serverUrl and builds a Playlist2 from each element of the "ONLINE_MP3"
 * array, keeping the id, the name, the full image and the thumbnail. onStart runs before the
 * request, and onEnd gets "1" or "0" together with the collected list.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.PlaylistsCallback;
import app.remote.model.Playlist2;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistsTask extends AsyncTask<String, String, String> {

    private PlaylistsCallback callback;
    private RequestBody params;
    /**
     * Read by onPostExecute after doInBackground finishes. On failure it holds the playlists
     * parsed before the exception, so "0" may arrive with a non-empty list.
     */
    private ArrayList<Playlist2> playlists = new ArrayList<>();

    public PlaylistsTask(PlaylistsCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String result = HttpUtils.postJson(AppState.serverUrl, params);
            JSONObject json = new JSONObject(result);
            JSONArray jArray = json.getJSONArray("ONLINE_MP3");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jo = jArray.getJSONObject(i);
                // A missing key in any element throws and stops the loop at that element.
                String pid = jo.getString("pid");
                String name = jo.getString("playlist_name");
                String imageB = jo.getString("playlist_image");
                String imageS = jo.getString("playlist_image_thumb");
                Playlist2 playlist = new Playlist2(pid, name, imageB, imageS);
                playlists.add(playlist);
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onEnd(s, playlists);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
