/*
 * Static helpers that build OkHttp requests from lists of name-value header pairs and run them
 * synchronously on the calling thread. Text and JSON fetches, file downloads and URL checks each
 * build a new client with one timeout for connect, write and read, following redirects;
 * checkStatus uses the client it is given. Failures are logged and turned into null or a negative
 * status code instead of being thrown, so callers must check the return value.
 */
package app.http;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.common.BackupConstants;

import app.defaults.StreamSource;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public abstract class HttpHelper {

    /**
     * Returns a raw list of Pair entries holding only the app's User-Agent, built new on each
     * call, so callers can append to it without affecting other calls.
     */
    public static ArrayList defaultHeaders() {
        ArrayList headers = new ArrayList();
        headers.add(Pair.create("User-Agent", BackupConstants.USER_AGENT));
        return headers;
    }

    public static String fetchText(String url) {
        return fetchText(url, defaultHeaders());
    }
    public static String fetchText(String url, ArrayList headers) {
        return fetchText(url, headers, 10);
    }
    /**
     * Returns the body text only for a 2xx response, so a 404, a network failure and a malformed
     * URL all give null and cannot be told apart; readTimeOut is in seconds.
     */
    public static String fetchText(String url, ArrayList headers, int readTimeOut) {
        String text = null;
        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(url);
            if(headers != null && headers.size() > 0) {
                // Elements must be Pairs of Strings; any other element fails the cast, which the
                // catch below turns into a null result.
                for (Pair header : (ArrayList<Pair>) headers) {
                    // addHeader appends rather than replaces, so a name listed twice is sent
                    // twice.
                    reqBuilder.addHeader((String) header.first, (String) header.second);
                }
            }
            Request request = reqBuilder.build();
            Response response = createClient(readTimeOut).newCall(request).execute();
            if(response.isSuccessful()) {
                text = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Downloads the same way, without reporting progress.
     */
    public static File downloadFile(String url, ArrayList headers, File file) {
        return downloadFile(url, headers, file, null);
    }

    /**
     * Sends the stream's own User-Agent (only that one) and Referer, each only when set.
     */
    public static File downloadFile(StreamSource stream, File file) {
        if(!TextUtils.isEmpty(stream.getUserAgent())) {
            ArrayList headers = buildHeaders(null, stream.referer);
            headers.add(Pair.create("User-Agent", stream.getUserAgent()));
            return downloadFile(stream.url, headers, file);
        }
        return downloadFile(stream.url, buildHeaders(null, stream.referer), file);
    }

    /**
     * Deletes any existing file first, so on failure the previous copy is gone as well. A File is
     * returned only when the response is 2xx and at least one byte was written; otherwise the
     * result is null.
     */
    public static File downloadFile(String url, ArrayList headers, File file, ProgressListener listener) {
        File result = null;
        try {
            if(file.exists()) {
                file.delete();
            }
            OkHttpClient client = createClient();
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(url);
            if(headers != null) {
                for (Pair header : (ArrayList<Pair>) headers) {
                    reqBuilder.addHeader((String) header.first, (String) header.second);
                }
            }
            Request request = reqBuilder.build();
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()) {
                ResponseBody body = response.body();
                // OkHttp reports -1 when the server states no length, and the listener then
                // receives -1 as the total.
                long totalSize = body.contentLength();
                Source source = body.source();
                // A file named after a URL lies in sub-folders ("http:/host/..."), made here.
                file.getParentFile().mkdirs();
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                Buffer sinkBuffer = sink.buffer();

                long total = 0;

                // Reads up to 8192 bytes at a time straight into the sink's buffer; read returns
                // -1 at end of stream.
                for (long readedBytes; (readedBytes = source.read(sinkBuffer,8192)) != -1; ) {
                    // Emitting after each read pushes the buffered bytes to the file, so memory
                    // does not grow with the size of the download.
                    sink.emit();
                    total += readedBytes;
                    if(listener != null) {
                        // Called after every chunk: for a 20000-byte body read in full chunks, it
                        // receives (20000, 8192), then (20000, 16384), then (20000, 20000).
                        listener.onProgress(totalSize, total);
                    }
                }
                sink.flush();
                sink.close();
                source.close();

                // A 2xx response with an empty body still gives null, and the empty file remains
                // on disk.
                if(file.length() > 0) {
                    result = file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Receives the server-stated total (or -1) and the running count of bytes written so far.
     */
    public interface ProgressListener {
        void onProgress(long totalLength, long processedBytes);
    }

    public static JSONObject fetchJson(String url) {
        return fetchJson(url, defaultHeaders());
    }

    /**
     * Returns null for a failed fetch, for empty text, or for text that is not a JSON object, such
     * as a top-level array.
     */
    public static JSONObject fetchJson(String url, ArrayList headers) {
        String json = HttpHelper.fetchText(url, headers);
        if(!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Adds each header only when it is non-empty; when both are empty the list is empty, and the
     * request goes out with no extra headers.
     */
    public static ArrayList buildHeaders(String userAgent, String referrer) {
        ArrayList headers = new ArrayList();
        if(!TextUtils.isEmpty(userAgent))
            headers.add(Pair.create("User-Agent", userAgent));

        if(!TextUtils.isEmpty(referrer))
            headers.add(Pair.create("Referer", referrer));


        return headers;
    }

    public static OkHttpClient createClient() {
        return createClient(null);
    }

    /**
     * A null timeout means 10 seconds, applied to connect, write and read alike. Redirects are
     * followed, including those between http and https.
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

    // Checks the host name with the platform's default verifier.
    public static boolean verifyHost(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public static int checkStatus(StreamSource streamSource, OkHttpClient client) {
        return checkStatus(streamSource, client, null);
    }

    /**
     * Listed headers go first, followed by the stream's User-Agent and Referer when set. Because
     * addHeader appends, a User-Agent in the list is sent alongside the stream's.
     */
    public static int checkStatus(StreamSource streamSource, OkHttpClient client, ArrayList headers) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            if(headers != null) {
                for (Pair<String, String> header : (ArrayList<Pair>)headers) {
                    requestBuilder.addHeader(header.first, header.second);
                }
            }
            if(!TextUtils.isEmpty(streamSource.getUserAgent()))
                requestBuilder.addHeader("User-Agent", streamSource.getUserAgent());
            if(!TextUtils.isEmpty(streamSource.referer))
                requestBuilder.addHeader("Referer", streamSource.referer);
            requestBuilder.url(streamSource.url);
            // FORCE_NETWORK stops a cached answer from being returned, so the code reflects the
            // server's current reply.
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

            // HEAD asks for headers only, so no body is transferred.
            Request request = requestBuilder.head().build();
            Response response = client.newCall(request).execute();
            // Any HTTP code, including 404 or 500, is returned as is; negative values mean the
            // request never got a reply.
            return response.code();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // -3 means the host name could not be resolved.
            return -3;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // -2 means the connect, read or write step timed out.
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 covers every other failure, such as a malformed URL or an SSL handshake error.
        return -1;
    }

    /**
     * Builds its own client with the given timeout in seconds and probes with the default
     * User-Agent. It returns the same codes as checkStatus.
     */
    public static int checkUrlStatus(String url, int timeout) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return verifyHost(hostname, session);
                    }
                })
                .build();
        try {
            Request.Builder requestBuilder = new Request.Builder();
            for (Pair<String, String> header : (ArrayList<Pair>)defaultHeaders()) {
                requestBuilder.addHeader(header.first, header.second);
            }
            requestBuilder.url(url);
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

            // Uses GET rather than HEAD, so the server may send a body, but only the status code
            // is read from the reply.
            Request request = requestBuilder.get().build();
            Response response = client.newCall(request).execute();
            return response.code();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return -3;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }



}
