/*
 * Posts params to AppState.serverUrl, reads the "ONLINE_MP3" array and stores the user found there
 * in the shared AppState.currentUser, where other code can read it after the task ends. The
 * callback gets onStart before the request and, afterwards, onEnd with the parse result, the
 * server's success value and the message.
 */
package app.remote.task;

import android.os.AsyncTask;

import app.remote.callback.StatusCallback;
import app.remote.model.UserProfile;
import okhttp3.RequestBody;
import gt.com.utils.AppState;
import gt.com.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadUserTask extends AsyncTask<String, String, String> {

    private StatusCallback callback;
    private RequestBody params;
    private String status = "0", message = "";

    public LoadUserTask(StatusCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String result = HttpUtils.postJson(AppState.serverUrl, params);
            JSONObject json = new JSONObject(result);
            JSONArray jArray = json.getJSONArray("ONLINE_MP3");
            // Each element overwrites status and currentUser, so with several elements the last
            // one wins. An empty array leaves status at "0" and currentUser unchanged, yet still
            // returns "1".
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject objects = jArray.getJSONObject(i);
                status = objects.getString("success");
                String id = objects.getString("user_id");
                if (id != null) {
                    String name = objects.getString("name");
                    String email = objects.getString("email");
                    String phone = objects.getString("phone");
                    AppState.currentUser = new UserProfile(id, name, email, phone);
                } else {
                    status = "0";
                }
            }
            // "1" only means the response parsed; the server's own verdict is carried in status.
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
