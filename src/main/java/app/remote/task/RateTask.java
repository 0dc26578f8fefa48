/*
 * Submits a rating in params to AppState.serverUrl and reports the server message and the new
 * average to RatingCallback. The result is a Boolean rather than a status string. onEnd receives
 * it as "true" or "false", then the message, then the average rounded to whole stars.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.RatingCallback;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateTask extends AsyncTask<String, String, Boolean> {

    private RequestBody params;
    private RatingCallback callback;
    /**
     * rate starts at "0", so the rounding in onPostExecute gives 0 when no average was read.
     */
    private String rate = "0", message = "";

    public RateTask(RatingCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        String result = HttpUtils.postJson(AppState.serverUrl, params);
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            JSONArray ja = json.getJSONArray("ONLINE_MP3");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject c = ja.getJSONObject(i);
                message = c.getString("MSG");
                // When the message contains this fixed phrase, "rate_avg" is not read and rate
                // keeps its earlier value, which is "0" unless an earlier element set it.
                if (!message.contains("Το έχετε ήδη αξιολογήσει!")) {
                    rate = c.getString("rate_avg");
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // "rate_avg" may be a decimal, such as "3.5", which gives the nearest whole number of
        // stars, or "", which gives 0.
        callback.onEnd(String.valueOf(isSuccess), message, rate.isEmpty() ? 0 : Math.round(Float.parseFloat(rate)));
        super.onPostExecute(isSuccess);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
