// Stand-in for media3-datasource-cronet's CronetDataSource (not served at media3 1.4.1). Only the
// factory members the code calls; with no Cronet engine it is never built, and if it were, it
// hands out the default HTTP data source with the same user agent and timeouts.
package androidx.media3.datasource.cronet;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;

import org.chromium.net.CronetEngine;

import java.util.Map;
import java.util.concurrent.Executor;

public final class CronetDataSource {

    public static final class Factory implements HttpDataSource.Factory {
        private final DefaultHttpDataSource.Factory fallback = new DefaultHttpDataSource.Factory();

        /**
         * The engine and executor are ignored; media3's factory sends every request through that
         * Cronet engine.
         */
        public Factory(CronetEngine cronetEngine, Executor executor) {
        }

        public Factory setUserAgent(String userAgent) {
            fallback.setUserAgent(userAgent);
            return this;
        }

        public Factory setConnectionTimeoutMs(int connectTimeoutMs) {
            fallback.setConnectTimeoutMs(connectTimeoutMs);
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            fallback.setReadTimeoutMs(readTimeoutMs);
            return this;
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            fallback.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        @Override
        public HttpDataSource createDataSource() {
            return fallback.createDataSource();
        }
    }
}
