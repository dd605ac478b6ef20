/*
 * Builds a URL for replaying a past programme from a live playback URL. The catch-up mode picks a
 * template, or the custom URL. expandTemplate then replaces placeholders with parts of the parsed
 * playback URL and with times taken from the programme plus a time shift. Expansion reads the
 * shared parsed field, so parseUrl must run first; buildCatchupUrl calls it before anything else.
 * One ParsedUrl is kept per builder and reparsed on every call.
 */
package app.catchup;

import android.text.TextUtils;

import com.calrinor.iptv.BaseApplication;

import java.net.URI;
import java.net.URISyntaxException;

import app.model.ProgramEvent;

public class CatchupUrlBuilder {

    public String buildCatchupUrl(String playbackUrl, CatchupSettings catchup, ProgramEvent programme,
            long timeShift) {
        // This starts as the playback URL, so mode no, the default branch, and append, auto or
        // custom with an empty custom URL all keep the plain stream URL, still passed through
        // expansion.
        String catchupUrl = playbackUrl;

        try {
            // Parsing happens before the switch so the offset and flussonic templates can be
            // filled from the URL parts; if an exception is thrown, the switch is skipped but
            // expansion still runs.
            parseUrl(playbackUrl);

            // getMode follows the settings' fallback when one exists, so merged settings decide
            // the template.
            switch (catchup.getMode()) {
            case append:
                if (!TextUtils.isEmpty(catchup.customUrl)) {
                    // if both the original url and the custom url have url parameters...
                    // replace the ? in the advanced parameter with & (in a copy, so the
                    // settings keep their template for the next URL)
                    String appendix = catchup.customUrl;
                    if (appendix.contains("?") && playbackUrl.contains("?"))
                        appendix = appendix.replace("?", "&");
                    catchupUrl = playbackUrl.concat(appendix);
                }
                break;
            case shift:
                // {timeshift} becomes the shifted programme start and {timestamp} the current
                // time, both in Unix seconds. A playback URL with a query gets them after '&'.
                catchupUrl = "{url}" + (playbackUrl.contains("?") ? "&" : "?") + "utc={timeshift}&lutc={timestamp}";
                break;
            case timeshift:
                catchupUrl = "{url}" + (playbackUrl.contains("?") ? "&" : "?") + "timeshift={timeshift}&timenow={timestamp}";
                break;
            case offset:
                catchupUrl = "{url_domain}{url_path_before_ext}{url_path_ext}?offset={offset}";
                break;
            case offset_negative:
                catchupUrl = "{url_domain}{url_path_before_ext}{url_path_ext}?offset=-{offset}";
                break;
            case flussonic:
                catchupUrl = "{url_domain}{url_path_before_ext}-{timeshift}-{program_length_sec}{url_path_ext}{url_params}";
                break;
            case auto:
                // intentional fall-through
            case custom:
                // auto and custom both use the custom URL as the whole template when one is set.
                if (!TextUtils.isEmpty(catchup.customUrl))
                    catchupUrl = catchup.customUrl;
                break;
            default:
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * Expand the expressions in the composed URL
         */
        catchupUrl = expandTemplate(catchupUrl, playbackUrl, programme, timeShift);
        return catchupUrl;
    }

    public ParsedUrl parsed = null;

    public final void parseUrl(String playbackUrl) {
        if (parsed == null) {
            parsed = new ParsedUrl();
        }
        parsed.parse(playbackUrl);
    }

    /**
     * Holds a decomposition of the main video URL into its parts
     */
    public class ParsedUrl {

        /** The scheme and the authority to the endpoint as being "http://host:port" (protocol, host and port) */
        public String domain;

        /**
         * The path up to the stream (ex: "/phpStreamProvider.php").
         */
        public String path;

        /**
         * The path up to the extension (ex: "/phpStreamProvider")
         */
        public String pathBeforeExt;

        /**
         * The extension of the path, including the dot (ex: ".mp4")
         */
        public String pathExt;

        /**
         * The optional url parameters, including the leading '?' (ex: "?session=123&id=456")
         */
        public String query;

        public ParsedUrl() {
            domain = path = pathBeforeExt = pathExt = query = "";
        }

        /**
         * Returns false only when the URI syntax is rejected; no field has been assigned at that
         * point, so all parts keep their previous values.
         */
        public boolean parse(String playbackUrl) {
            try {
                URI uri = new URI(playbackUrl);
                String host = uri.getScheme();
                if (!TextUtils.isEmpty(host))
                    domain = host.concat("://").concat(uri.getAuthority());
                else domain = uri.getAuthority();

                path = uri.getPath();

                // lastIndexOf takes the final dot, so /a.b/c.m3u8 splits into /a.b/c and .m3u8; a
                // path with no dot gets an empty extension.
                int extensionPosition = path.lastIndexOf('.');
                if (extensionPosition > -1) {
                    pathBeforeExt = path.substring(0, extensionPosition);
                    pathExt = path.substring(extensionPosition);
                } else {
                    pathBeforeExt = path;
                    pathExt = "";
                }

                query = "";
                // The query is cut from the raw string at the first '?', so it keeps its original
                // encoding and any trailing fragment, unlike the path, which URI returns decoded.
                int queryPos = playbackUrl.indexOf('?');
                if (queryPos > -1)
                    query = playbackUrl.substring(queryPos);

                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public interface ValueSupplier {
        public String getValue();
    }

    /**
     * Checks the tokens in order and replaces every occurrence of the first one present. The
     * supplier is called at most once, and only on a match. Listing the ${...} form first matters:
     * matching {x} inside ${x} would leave a stray '$'.
     */
    public String replaceFirstToken(String catchupUrl, String[] tokens, ValueSupplier supplier) {
        for (String token : tokens) {
            if (catchupUrl.contains(token)) {
                return catchupUrl.replace(token, supplier.getValue());
            }
        }
        return catchupUrl;
    }

    public String expandTemplate(String catchupUrl, final String playbackUrl, final ProgramEvent programme,
            final long timeShift) {
        catchupUrl = catchupUrl.replace("{url}", playbackUrl);
        // Requires a prior parseUrl call, because parsed stays null until then.
        catchupUrl = catchupUrl.replace("{url_domain}", parsed.domain);
        catchupUrl = catchupUrl.replace("{url_path}", parsed.path);
        catchupUrl = catchupUrl.replace("{url_path_before_ext}", parsed.pathBeforeExt);
        catchupUrl = catchupUrl.replace("{url_path_ext}", parsed.pathExt);
        catchupUrl = catchupUrl.replace("{url_params}", parsed.query);
        // This runs for every mode, so programme must be non-null even when the template has no
        // time tokens.
        catchupUrl = catchupUrl.replace("{program_length_sec}", String.valueOf(programme.getDurationSeconds()));

        catchupUrl = replaceFirstToken(catchupUrl, new String[] { "${timestamp}", "{timestamp}" },
                new ValueSupplier() {
                    @Override
                    public String getValue() {
                        // The current time is truncated from milliseconds to whole seconds.
                        long timestamp = BaseApplication.getCurrentTime() / 1000L;
                        return String.valueOf(timestamp);
                    }
                });

        catchupUrl = replaceFirstToken(catchupUrl,
                new String[] { "${timeshift}", "{timeshift}", "${start}", "{start}" }, new ValueSupplier() {
                    @Override
                    public String getValue() {
                        // Example: startTime 1,700,000,000,000 ms with timeShift -3,600,000 gives
                        // 1699996400.
                        long timestamp = (programme.startTime + timeShift) / 1000L;
                        return String.valueOf(timestamp);
                    }
                });

        catchupUrl = replaceFirstToken(catchupUrl, new String[] { "${offset}", "{offset}" }, new ValueSupplier() {
            @Override
            public String getValue() {
                // Seconds elapsed since the shifted start: a current time of 1,700,007,200,000
                // against a shifted start of 1,700,000,000,000 gives 7200.
                long timestamp = ((BaseApplication.getCurrentTime()) - (programme.startTime + timeShift)) / 1000L;
                return String.valueOf(timestamp);
            }
        });

        catchupUrl = replaceFirstToken(catchupUrl, new String[] { "${duration}", "{duration}" }, new ValueSupplier() {
            @Override
            public String getValue() {
                // Unlike the other time tokens, this value stays in milliseconds.
                return String.valueOf(programme.getDurationMillis());
            }
        });

        catchupUrl = replaceFirstToken(catchupUrl, new String[] { "${end}", "{end}" }, new ValueSupplier() {
            @Override
            public String getValue() {
                // The end time is shifted by the same amount as the start, so {start} to {end}
                // keeps the programme's length.
                long timestamp = (programme.endTime + timeShift) / 1000L;
                return String.valueOf(timestamp);
            }
        });

        return catchupUrl;
    }
}
