package gt.com.utils;

import e.H;
import e.L;
import e.O;

import java.util.concurrent.TimeUnit;

public class HttpHelper {

    /**
     * Returns "" whenever any step throws, so callers cannot tell an empty body from a failure.
     * Both builder limits are 10000 ms.
     */
    public static String httpGet(String url) {

        H.a_2 builder = new H.a_2();
        builder.a(10000, TimeUnit.MILLISECONDS);
        builder.b(10000, TimeUnit.MILLISECONDS);
        H client = builder.a();
        L.a_2 b = new L.a_2();
        b.b(url);
        L request = b.a();
        String result = "";
        try {
            result = client.a(request).execute().l().o();
        } catch (Exception e) {e.printStackTrace();}
        return result;
    }

    public static String httpPost(String url, O params) {

        H.a_2 builder = new H.a_2();
        // The POST builder gets 120000 ms, twelve times the GET value.
        builder.a(120000, TimeUnit.MILLISECONDS);
        builder.b(120000, TimeUnit.MILLISECONDS);
        H client = builder.a();
        L.a_2 b = new L.a_2();
        b.b(url);
        b.a(params);
        L request = b.a();
        String result = "";

        try {
            result = client.a(request).execute().l().o();
        } catch (Exception e) {e.printStackTrace();}

        return result;
    }

}
