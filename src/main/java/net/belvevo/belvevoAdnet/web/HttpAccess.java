/*
 * Sends tracking GET requests, each through a fresh default HTTP client with 30-second connect and
 * read timeouts. doGetRequests puts did= plus the tracking key in place of the placeholder in each
 * URL. It reports success only if every request returned status 200.
 */
package net.belvevo.belvevoAdnet.web;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import net.belvevo.belvevoAdnet.config.AdnetComponent;

/**
 * HTTPアクセス
 */
public final class HttpAccess implements AdnetComponent {
    private static final String TAG = "BelvevoAdNetHttpAccess";

    /**
     * GETメソッドによるHTTPリクエストの送信
     */
    private static boolean doGetRequest(final String sUrl) {
        // Stays false for any status other than 200 and for any exception, including timeouts, so
        // callers cannot tell the cause.
        boolean result = false;

        new StringBuilder("doGetRequest : sUrl is ").append(sUrl);

        HttpGet request = new HttpGet(sUrl);

        HttpClient httpClient = new DefaultHttpClient();
        final HttpParams httpParameters = httpClient.getParams();
        // Set the timeout in milliseconds until a connection is established. The default value is zero, that means the timeout is not used.
        final int timeoutConnection = 30 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
        final int timeoutSocket = 30 * 1000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        try {
            // Only exactly 200 counts; a 204 response, for example, is treated as a failure.
            if (httpClient.execute(request).getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = true;
            }
        } catch (Exception e) {
            new StringBuilder("doGetRequest : Exception is ").append(e);
        }

        return result;
    }

    /**
     * 複数のGETメソッドによるHTTPリクエストの送信
     */
    public final boolean doGetRequests(final ArrayList aUrl, final String aTrackingPlaceholder, final String aTrackingKey) {
        String tempUrl;
        boolean result = true;

        // Every URL is requested even after a failure, and one failed request makes the result
        // false. An empty list returns true.
        for (int i = 0; i < aUrl.size(); i++) {
            // Each element is cast to String, so the list must hold only strings.
            tempUrl = (String) aUrl.get(i);
            if (tempUrl.indexOf(aTrackingPlaceholder) >= 0) {
                //プレースホルダーの存在をチェック
                tempUrl = tempUrl.replaceAll(aTrackingPlaceholder, "did=" + aTrackingKey);
            }

            if (!doGetRequest(tempUrl)) {
                result = false;
            }
        }

        return result;
    }
}
