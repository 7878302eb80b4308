package prj.iyinghun.platform.sdk.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网路的实例方法，封装其get与post方法。
 * 
 */
public class AsyncHttpClientInstance {

    /**
     * A single shared client for the whole process. The false means the default SSL socket factory
     * is kept, and HTTP uses port 80 and HTTPS uses port 443.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Callers pass complete URLs. With the system property yh.server set (e.g.
     * http://127.0.0.1:8080), its scheme and host replace the URL's; unset, the URL is returned
     * unchanged.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        String server = System.getProperty("yh.server");
        if (server == null || server.isEmpty()) {
            return relativeUrl;
        }
        return relativeUrl.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }
}
