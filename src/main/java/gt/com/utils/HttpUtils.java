/*
 * Blocking HTTP helpers that return a response body as a string and build a new client for every
 * call. GET uses 10-second timeouts and POST uses 2-minute ones.
 */
package gt.com.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public class HttpUtils {

    public static String fetchJson(String url) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        Request request = b.build();
        // On any failure, a timeout included, the exception is logged and this empty string is
        // returned.
        String result = "";
        try {
            // execute blocks the calling thread, and Android forbids network access on the main
            // thread, so callers must run this in the background.
            result = client.newCall(request).execute().body().string();
        } catch (Exception e) {e.printStackTrace();}
        return result;
    }

    public static String postJson(String url, RequestBody params) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // POST waits twelve times longer than GET: 120000 ms each for connecting and for reading.
        builder.connectTimeout(120000, TimeUnit.MILLISECONDS);
        builder.readTimeout(120000, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(params);
        Request request = b.build();
        String result = "";

        try {
            result = client.newCall(request).execute().body().string();
        } catch (Exception e) {e.printStackTrace();}

        return result;
    }

}
