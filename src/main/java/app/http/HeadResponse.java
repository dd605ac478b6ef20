/*
 * Carries the result of a HEAD request: a success flag, the status code (-1 until setStatus runs),
 * the raw Last-Modified text and the Content-Length parsed to a long.
 */
package app.http;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HeadResponse {
    public boolean successful = false;
    public int statusCode = -1;
    public String value = null;
    public String lastModified = null;
    public long contentLength = 0;

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Null or non-numeric input, such as a missing header, is logged and stored as 0, so 0 also
     * stands for an unknown length.
     */
    public void setContentLength(String s) {
        try {
            this.contentLength = Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
            this.contentLength = 0;
        }
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setStatus(boolean successful, int statusCode) {
        this.successful = successful;
        this.statusCode = statusCode;
    }

    public long getContentLength() {
        return contentLength;
    }
    /**
     * Parses the stored text with a US-locale HTTP date pattern into epoch milliseconds, or
     * returns 0 if it is null or does not match.
     */
    public long parseLastModified() {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(lastModified).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
