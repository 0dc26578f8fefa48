/*
 * Sends params to AppState.serverUrl, parses the "ONLINE_MP3" array and returns its "success" and
 * "msg" fields through StatusCallback, calling onStart before the request and onEnd after it.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.StatusCallback;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportStatusTask extends AsyncTask<String, String, String> {

    private StatusCallback callback;
    /**
     * These defaults reach onEnd unchanged when the array is empty or when the request fails
     * before the loop.
     */
    private String status = "0", message = "";
    private RequestBody params;

    public ReportStatusTask(StatusCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {

            String result = HttpUtils.postJson(AppState.serverUrl, params);
            JSONObject jso = new JSONObject(result);
            JSONArray jsa = jso.getJSONArray("ONLINE_MP3");

            for (int i = 0; i < jsa.length(); i++) {
                JSONObject json = jsa.getJSONObject(i);
                status = json.getString("success");
                message = json.getString("msg");
            }
            // Reached only when every element had both keys. A missing "msg" throws, and status
            // may already hold that element's success value while "0" is returned.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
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
