/*
 * Runs HEAD requests against a stream's URL and packs the outcome into a HeadResponse, using its
 * own client factory identical to the one in HttpHelper. The one-argument headInfo pairs a new
 * 10-second client with a header list that asks for BackupConstants.ACCEPT_ENCODING. Callers can
 * instead pass a shared client and their own HeaderList.
 */
package app.http;

import android.text.TextUtils;
import android.util.Pair;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.common.BackupConstants;

import app.defaults.StreamSource;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpUtils {

    public static OkHttpClient createClient() {
        return createClient(null);
    }

    /**
     * A null timeout means 10 seconds, used for connect, write and read; redirects between http
     * and https are followed.
     */
    public static OkHttpClient createClient(Integer timeout) {
        if(timeout == null) {
            timeout = 10;
        }
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .hostnameVerifier((hostname, session) -> verifyHost(hostname, session))
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    /**
     * Unlike HttpHelper.defaultHeaders, this sends only Accept-Encoding and no User-Agent, and it
     * builds a new list on each call.
     */
    public static HeaderList defaultHeaders() {
        HeaderList headers = new HeaderList();
        headers.add(Pair.create("Accept-Encoding", BackupConstants.ACCEPT_ENCODING));
        return headers;
    }

    public static HeadResponse headInfo(StreamSource streamSource) {
        return headInfo(streamSource, createClient(), defaultHeaders());
    }


    /**
     * Sends a HEAD request and never throws. If the call fails, the defaults stay: not successful,
     * status -1, length 0. Listed headers go first, then the stream's User-Agent when it is
     * non-empty, and its Referer likewise.
     */
    public static HeadResponse headInfo(StreamSource streamSource, OkHttpClient client, HeaderList headers) {
        HeadResponse headResponse = new HeadResponse();
        Response response = null;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            if(headers != null) {
                for (Pair<String, String> header : headers) {
                    requestBuilder.addHeader(header.first, header.second);
                }
            }
            if(!TextUtils.isEmpty(streamSource.getUserAgent()))
                requestBuilder.addHeader("User-Agent", streamSource.getUserAgent());
            if(!TextUtils.isEmpty(streamSource.referer))
                requestBuilder.addHeader("Referer", streamSource.referer);
            requestBuilder.url(streamSource.url);

            Request request = requestBuilder.head().build();
            response = client.newCall(request).execute();

            headResponse.setStatus(response.isSuccessful(), response.code());
            // OkHttp matches header names without regard to case, so this finds Last-Modified; a
            // missing header stores null.
            headResponse.setLastModified(response.header("Last-modified", null));
            // A missing Content-Length passes null, which setContentLength stores as 0.
            headResponse.setContentLength(response.header("Content-Length", null));

        } catch (Exception e) {
            e.printStackTrace();
            // response is non-null only if execute returned, so the real status is kept when a
            // later step fails.
            if(response != null) {
                headResponse.setStatus(response.isSuccessful(), response.code());
            }
        }
        return headResponse;
    }

    // Checks the host name with the platform's default verifier.
    public static boolean verifyHost(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
