/*
 * Builds and caches, for the whole process, the Media3 pieces a player needs to fetch media: an
 * HTTP factory that prefers Cronet, a database provider, a download cache on disk, a read-only
 * cache data source over them, and a buffering policy chosen by quality level. Each shared object
 * lives in a public static field and is made on first request by a synchronized getter, so the
 * first caller's context and user agent fix it for later calls. getCacheDataSourceFactory is the
 * main entry: it calls createHttpDataSourceFactory, wraps the result in a DefaultDataSource
 * factory, then layers the download cache from getDownloadCache on top. setRequestHeaders changes
 * only an HTTP factory that already exists, so it has an effect only after that factory is made.
 */
package app.media.datasource;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.datasource.cronet.CronetDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import app.cronet.CronetEngineFactory;
import app.player2.QualityLevel;

import org.chromium.net.CronetEngine;

public abstract class MediaDataSources {
    /**
     * Process-wide singletons, each filled by its getter below when it is still null.
     */
    public static File cacheDir;
    public static DatabaseProvider instance;
    public static Cache downloadCache;
    public static HttpDataSource.Factory httpDataSourceFactory;
    public static CacheDataSource.Factory cacheDataSourceFactory;

    /**
     * Synchronized so two threads cannot each create a provider; every cache that asks shares the
     * one StandaloneDatabaseProvider.
     */
    public synchronized static DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StandaloneDatabaseProvider(context);
        }
        return instance;
    }

    /**
     * Derives a byte budget from device RAM as one eighteenth of total memory, e.g. 4 GiB
     * (4294967296 bytes) gives 238609294 bytes. It uses 500000000 when no ActivityManager is
     * available, and returns -1 for a null context.
     */
    public static int getCacheSizeBytes(Context context) {
        if (context != null) {
            int cacheSize = 500000000;

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo myMemoryInfo = new ActivityManager.MemoryInfo();

            if (activityManager != null) {
                activityManager.getMemoryInfo(myMemoryInfo);
                cacheSize = (int) (myMemoryInfo.totalMem / 18);
            }

            return cacheSize;
        } else {
            return -1;
        }
    }

    /**
     * The cache sits in a downloads folder under getCacheDir and uses NoOpCacheEvictor, so nothing
     * is removed to make room. Entries are indexed through the shared database provider. A
     * SimpleCache folder can be held by only one instance at a time, so the cache is made once and
     * kept.
     */
    public synchronized static Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getCacheDir(context), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getInstance(context));
        }
        return downloadCache;
    }

    /**
     * Prefers the app's external files directory and falls back to internal files storage when
     * that is null. The result is kept, so the cache path stays fixed for the process.
     */
    public synchronized static File getCacheDir(Context context) {
        if (cacheDir == null) {
            cacheDir = context.getExternalFilesDir(null);
            if (cacheDir == null) {
                cacheDir = context.getFilesDir();
            }
        }
        return cacheDir;
    }

    /**
     * The four values are min buffer, max buffer, buffer needed to start, and buffer needed to
     * resume after a rebuffer, all in ms. Low keeps about 16.7 s and starts after 333 ms. High
     * buffers 100 to 250 s. Experimental1 allows up to 36000 s but caps memory with
     * getCacheSizeBytes. Experimental2 holds a fixed 50 s. A level not listed keeps the builder
     * defaults.
     */
    public static LoadControl createLoadControl(Context context, QualityLevel qualityLevel) {
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        switch (qualityLevel) {
            case low -> builder.setBufferDurationsMs(16666, 16666, 333, 666);
            case high -> builder.setBufferDurationsMs(100000, 250000, 3000, 6000);
            // The allocator hands out 64 KiB segments and trims its memory when reset.
            case experimental1 -> builder.setAllocator(new DefaultAllocator(true, 65536))
                    .setBufferDurationsMs(30000, 36000000, 500, 3000)
                    .setTargetBufferBytes(getCacheSizeBytes(context));
            case experimental2 -> builder.setAllocator(new DefaultAllocator(true, 65536))
                    .setBufferDurationsMs(50000, 50000, 1000, 1000);
        }
        return builder.build();
    }

    /**
     * Cached for the process, so the arguments of the first call decide the factory and later
     * calls get it unchanged. The user agent and headers of each stream are set on it by
     * setRequestHeaders.
     */
    public synchronized static HttpDataSource.Factory createHttpDataSourceFactory(Context context, String userAgent) {
        if (httpDataSourceFactory == null) {
            // The engine may be null, in which case the default HTTP stack below is used.
            CronetEngine engine = CronetEngineFactory.createEngine(context.getApplicationContext());
            if (engine != null) {
                // Cronet requests run on one dedicated executor thread and time out after 8 s,
                // either to connect or to read.
                httpDataSourceFactory = new CronetDataSource.Factory(engine, Executors.newSingleThreadExecutor())
                        .setUserAgent(userAgent).setConnectionTimeoutMs(8000).setReadTimeoutMs(8000);
            }
            // Without Cronet, fall back to the default HTTP stack with a process-wide cookie handler.
            if (httpDataSourceFactory == null) {
                CookieManager cookieManager = new CookieManager();
                // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the host that
                // sent them.
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
                // setDefault replaces the JVM-wide handler, so it applies to every
                // HttpURLConnection in the process, not only to media. The user agent is not set
                // on this factory; setRequestHeaders supplies it.
                CookieHandler.setDefault(cookieManager);
                httpDataSourceFactory = new DefaultHttpDataSource.Factory();
            }
        }
        return httpDataSourceFactory;
    }

    /**
     * A null write sink makes the cache read-only through this factory: misses go upstream and are
     * not stored. FLAG_IGNORE_CACHE_ON_ERROR makes a request skip the cache for the rest of its
     * reads after a cache read error.
     */
    public static CacheDataSource.Factory createCacheDataSourceFactory(DataSource.Factory httpDataSourceFactory, Cache cache) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Sets the stream's user agent and headers (User-Agent, Referer) as the default request
     * properties of the shared HTTP factory, so the next connection of any data source made from
     * it carries them. A User-Agent in headers wins over userAgent.
     */
    public synchronized static void setRequestHeaders(String userAgent, Map headers) {
        // Does nothing until createHttpDataSourceFactory has run.
        if (httpDataSourceFactory == null) {
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        if (!TextUtils.isEmpty(userAgent)) {
            properties.put("User-Agent", userAgent);
        }
        if (headers != null) {
            // HashMap keys are case-sensitive, so a header written as "user-agent" sits beside the
            // User-Agent entry rather than replacing it.
            properties.putAll(headers);
        }
        httpDataSourceFactory.setDefaultRequestProperties(properties);
    }

    /**
     * userAgent matters only if this call is the one that first creates the HTTP factory.
     * DefaultDataSource serves file, asset and content URIs locally and sends only network URIs to
     * the HTTP factory.
     */
    public synchronized static CacheDataSource.Factory getCacheDataSourceFactory(Context context, String userAgent) {
        if (cacheDataSourceFactory == null) {
            context = context.getApplicationContext();
            HttpDataSource.Factory httpDataSourceFactory = createHttpDataSourceFactory(context, userAgent);
            DataSource.Factory upstreamFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
            Cache downloadCache = getDownloadCache(context);
            cacheDataSourceFactory = createCacheDataSourceFactory(upstreamFactory, downloadCache);
        }
        return cacheDataSourceFactory;
    }
}
