/*
 * Decides, for each failed media or playlist load, whether to retry and after what delay, and
 * whether to exclude a location or track instead. No retry is made for missing files, blocked
 * cleartext or out-of-range reads, for parse failures on a load with no media start time or past
 * the third attempt, or for a listed HTTP status on a load with no media start time. Every other
 * error is retried after one second per earlier failure, capped at five seconds.
 */
package app.media.datasource;

import androidx.media3.common.C;
import androidx.media3.common.ParserException;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PlaylistRetryPolicy implements LoadErrorHandlingPolicy {
    /**
     * A null cause or any other IOException fails the instanceof test and returns false.
     */
    public boolean isFatalHttpError(IOException cause) {
        if (!(cause instanceof HttpDataSource.InvalidResponseCodeException)) {
            return false;
        }
        int httpErrorCode = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
        return httpErrorCode == 403 || httpErrorCode == 404 || httpErrorCode == 410 ||
                httpErrorCode == 416 || httpErrorCode == 500 || httpErrorCode == 503;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        // Returning C.TIME_UNSET means the load is not retried and the error is passed on.
        IOException error = loadErrorInfo.exception;

        if (error instanceof FileNotFoundException || error instanceof HttpDataSource.CleartextNotPermittedException
                || DataSourceException.isCausedByPositionOutOfRange(error)) {
            return C.TIME_UNSET;
        }

        if (error instanceof ParserException || error instanceof Loader.UnexpectedLoaderException) {
            // Parsing errors are retried at most three times.
            boolean isMainManifest = loadErrorInfo.mediaLoadData.mediaStartTimeMs == C.TIME_UNSET;
            if (isMainManifest || loadErrorInfo.errorCount > 3) {
                return C.TIME_UNSET;
            }
            // errorCount includes this failure, so the first three parse failures wait 0, 1000 and
            // 2000 ms.
            return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
        }
        // Only a load with no media start time gives up on a fatal status. A segment load with the
        // same status keeps retrying here.
        if (loadErrorInfo.mediaLoadData.mediaStartTimeMs == C.TIME_UNSET && isFatalHttpError(error)) {
            return C.TIME_UNSET;
        }
        // For example, errorCount 1 retries at once, 3 waits 2000 ms, and 7 gives min(6000, 5000)
        // = 5000 ms.
        return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
    }

    @Override
    public void onLoadTaskConcluded(long loadTaskId) {
        LoadErrorHandlingPolicy.super.onLoadTaskConcluded(loadTaskId);
    }

    @Override
    public FallbackSelection getFallbackSelectionFor(FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo) {
        IOException cause = loadErrorInfo.exception;
        if (isFatalHttpError(cause)) {
            // Exclude the location for five minutes, otherwise the track for one minute.
            if (fallbackOptions.isFallbackAvailable(LoadErrorHandlingPolicy.FALLBACK_TYPE_LOCATION)) {
                return new FallbackSelection(LoadErrorHandlingPolicy.FALLBACK_TYPE_LOCATION, 300000L);
            } else if (fallbackOptions.isFallbackAvailable(LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK)) {
                return new FallbackSelection(LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK, 60000L);
            }
        } else if (cause instanceof HlsPlaylistTracker.PlaylistStuckException) {
            // Exclude the track for five seconds.
            if (fallbackOptions.isFallbackAvailable(LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK)) {
                return new FallbackSelection(LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK, 5000);
            }
        }
        return null;
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        return Integer.MAX_VALUE;
    }
}
