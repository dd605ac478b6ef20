/*
 * Describes a stream or file location with an optional user agent and referer, and acts on it. It
 * builds request headers, reads freshness data into a ChannelKey, finds a display name, and
 * downloads with decompression. HTTP URLs and local file paths are handled throughout; content
 * URIs only for display names. Failures in resolveStream and download are caught and printed,
 * yielding null or a partial result.
 */
package app.defaults;

import android.net.Uri;
import android.text.TextUtils;

import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import app.common.AppSettings;

import app.util2.FileArchiver;
import app.util2.StringUtils;

import app.http.HeadResponse;
import app.http.HttpHelper;
import app.http.HttpUtils;

public class StreamSource implements Serializable {

    public String url;
    public String userAgent;
    public String referer;

    public StreamSource(){
        // Uses empty strings rather than null, so hasUrl and the header checks see empty values.
        this("","","");
    }

    public StreamSource(String url, String userAgent, String referer) {
        this.url = url;
        this.userAgent = userAgent;
        this.referer = referer;
    }

    public StreamSource(String url) {
        this(url, "", "");
    }

    /**
     * User-Agent is added whenever the stored or default agent is non-empty; Referer only when it
     * is set.
     */
    public HashMap getHeaders() {
        HashMap headers = new HashMap();
        if (!TextUtils.isEmpty(getUserAgentOrDefault())) {
            headers.put("User-Agent", getUserAgentOrDefault());
        }
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    public String getUserAgentOrDefault() {
        return !TextUtils.isEmpty(userAgent) ? userAgent : AppSettings.getPlayerUserAgent();
    }

    /**
     * Returns null for other schemes, an unsuccessful HEAD, a missing file or any exception. The
     * key combines last-modified time, length and the current time.
     */
    public ChannelKey resolveStream() {
        ChannelKey key = null;
        try {
            if (StringUtils.isHttpUrl(url)) {

                HeadResponse response = HttpUtils.headInfo(this);
                if (response.isSuccessful()) {
                    key = new ChannelKey(response.parseLastModified(), response.getContentLength(), BaseApplication.getCurrentTime());
                }
            } else if (StringUtils.isLocalFile(url)) {
                File file = new File(url);
                if (file.exists()) {
                    key = new ChannelKey(file.lastModified(), file.length(), BaseApplication.getCurrentTime());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return key;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getDisplayName() {
        if (StringUtils.isHttpUrl(url)) {
            // Builds headers from the stored user agent, without the settings default.
            return HttpHelper.fetchText(url, HttpHelper.buildHeaders(getUserAgent(), referer));
        } else if (StringUtils.isLocalFile(url)) {
            return StringUtils.getFileDisplayName(new File(url));
        } else if (StringUtils.isContentUri(url)) {
            return StringUtils.getUriDisplayName(Uri.parse(url));
        }
        return "";
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Deletes the target first, then fetches an HTTP source into download.tmp beside it or uses a
     * local file directly, and decompresses into the target. Returns the decompressed file, or the
     * unprocessed container when nothing usable was found or an exception stopped the work.
     */
    public File download(File file,String decompressed) {
        File container = null;
        try {
            if(file.exists()) {
                file.delete();
            }

            if (StringUtils.isHttpUrl(url)) {
                container = new File(file.getParentFile(),"download.tmp");
                if(container.exists()) {
                    container.delete();
                }
                container = HttpHelper.downloadFile(this, container);
            } else if (StringUtils.isLocalFile(url)) {
                container = new File(url);
            }
            if(container !=null && container.exists()) {
                container = FileArchiver.decompress(container, file,decompressed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return container;
    }

    public int urlHash() {
        return url.hashCode();
    }
}
