/*
 * Submits params to AppState.serverUrl and forwards the server's "success" and "msg" values to
 * StatusCallback. onStart fires before the request, and onEnd fires afterwards with "1" or "0" for
 * whether the reply parsed.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.StatusCallback;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleStatusTask extends AsyncTask<String, String, String> {

    private StatusCallback callback;
    private RequestBody params;
    private String status = "0", message = "";

    public SimpleStatusTask(StatusCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String result = HttpUtils.postJson(AppState.serverUrl, params);
            JSONObject json = new JSONObject(result);
            JSONArray jArray = json.getJSONArray("ONLINE_MP3");
            // Only the last element's values survive the loop, and an empty "ONLINE_MP3" array
            // leaves "0" and "" in place.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject c = jArray.getJSONObject(i);
                status = c.getString("success");
                message = c.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, from the request or from a missing key, ends here with "0". onEnd still
        // gets whatever status and message were set before the exception.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onEnd(s, status, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
