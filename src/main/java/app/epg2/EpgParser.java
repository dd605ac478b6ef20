/*
 * Imports an EPG source into the database. importEpg fetches the file, clears stored programs and
 * builds the RangeFilter, then hands the file to the subclass's parseFile. The subclass fills the
 * entry returned by getChannelIndex or getProgramReader and passes it on through the flush
 * methods, which filter it and queue it in writer. writer batches rows by tag, and its flusher
 * removes the source's channels once before the first batch is written. create picks JtvParser for
 * jtv sources and XmltvParser for all others.
 */
package app.epg2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.display.EpgFormat;
import app.epg.dao.EpgRepository;
import app.model.ProgramEvent;
import app.model.ProgramRecord;
import app.model.TimeSlot;
import app.database.DatabaseManager;
import app.http.HeadResponse;
import app.http.HttpHelper;
import app.http.HttpUtils;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.urlcheck.BatchCollector;
import app.urlcheck.NamedFile;
import app.util2.LoadTimer;
import app.util2.StringUtils;

public abstract class EpgParser {

    /**
     * Batch tags the flusher switches on: channel rows and program rows are written through
     * different stores.
     */
    protected static final String CONTENT_EPG = "E";
    protected static final String CONTENT_PROGRAMS = "P";

    public abstract boolean parseFile(File contentUrl);

    public String tag;
    public ProgramRecord source;
    public boolean incremental;
    public boolean clearPending = true;

    public BatchCollector writer;
    public TimeSlot currentChannel;
    public ProgramEvent currentProgram;

    /**
     * skippedCount grows on every flushCurrentChannel call that saves nothing, including calls
     * made when no program is pending.
     */
    public int savedCount = 0;
    public int skippedCount = 0;

    public boolean forceRefresh = false;
    public boolean channelsLoaded;
    public HashSet<String> usedChannels;
    public HashSet<String> excludedChannels;
    public RangeFilter rangeFilter;
    public long remoteTimestamp;
    public boolean allowAll;
    public boolean replaceAll;
    public LoadTimer log;
    public boolean upToDate;

    public EpgParser(final ProgramRecord source, final boolean incremental, final String tag) {

        this.source = source;
        this.incremental = incremental;
        this.tag = tag;
        // Rows are held until 3000 are queued or flushAll runs. The flusher reads log and
        // clearPending, so both must be set before the first flush. A tag other than the two
        // constants still triggers the one-time channel removal but writes nothing.
        this.writer = new BatchCollector(3000,
                new BatchCollector.Flusher() {
                    @Override
                    public void flush(String tag, List values) {
                        // the channel list of the source is cleared once, before the first batch is written
                        if (clearPending) {
                            log.elapsedSince("deleteEpgChannels START");
                            getDao().removeChannels(EpgParser.this.source.getId());
                            log.elapsedSince("deleteEpgChannels END");
                            clearPending = false;
                        }
                        switch (tag) {
                            case CONTENT_EPG:
                                log.elapsedSince("CONTENTLISTVALUE_EPG START:" + values.size());
                                DatabaseManager.getDatabase().channelStore().saveAll(values);
                                log.elapsedSince("CONTENTLISTVALUE_END");
                                break;
                            case CONTENT_PROGRAMS:
                                log.elapsedSince("CONTENTLISTVALUE_PROGRAMS START:" + values.size());
                                DatabaseManager.getDatabase().epgProgramDao().insertPrograms(values);
                                log.elapsedSince("CONTENTLISTVALUE_PROGRAMS");
                                break;
                        }
                    }
                });
        channelsLoaded = false;
        usedChannels = new HashSet<String>();
        excludedChannels = new HashSet<String>();
        remoteTimestamp = 0;

        // allowAll lets isUsed accept every channel. replaceAll turns off isAllowed's exclusion
        // check even on an up-to-date incremental run.
        allowAll = this.source.isFull();
        replaceAll = this.source.isStored();
        upToDate = false;
        this.log = new LoadTimer("~~EPGPARSER");
        log.elapsedSince("---------------START---------------");
        log.elapsedSince(this.source.url + " : " + this.source.getId());
        log.elapsedSince("-----------------------------------");
    }

    /**
     * Pending batches are flushed before channel keys are read, so the query sees channels already
     * parsed. It runs once per parser. If the source is not in use, usedChannels stays the empty
     * set from the constructor.
     */
    public void prepareChannels() {
        if (!channelsLoaded) {
            writer.flushAll();
            if (source.isUsed()) {
                log.elapsedSince("buildUsedPlaylistChannels START");
                usedChannels = getDao().getMatchedChannelKeys(source.getId());
                log.elapsedSince("buildUsedPlaylistChannels END: " + usedChannels.size());
            }
            channelsLoaded = true;
        }
    }


    /**
     * Example: with sourceId empty, extraId "BBC1" and name "bbc1", it returns false because the
     * comparison ignores case. With sourceId "A", name "a" and extraId "B", it returns true.
     */
    public boolean isMismatch(final String channelId, final String extraId, final String sourceId, final String channelName) {
        if (TextUtils.isEmpty(channelId)) {
            return true;
        }
        if (TextUtils.isEmpty(channelName)) {
            return false;
        }

        if (TextUtils.isEmpty(sourceId)) {
            return !(TextUtils.isEmpty(extraId) || extraId.equalsIgnoreCase(channelName));
        } else {
            return sourceId.equalsIgnoreCase(channelName) && !sourceId.equalsIgnoreCase(extraId);
        }
    }

    /**
     * Excluded channels are rejected only on an up-to-date, incremental run without replaceAll. In
     * every other case every channel passes.
     */
    public final boolean isAllowed(final String channelName) {
        return upToDate && incremental && !replaceAll
                ? !excludedChannels.contains(channelName)
                : true;
    }

    /**
     * Example: usedChannels {"x"} and excludedChannels {"x"}. On a run that is not up to date, "x"
     * is used. On an up-to-date incremental run with allowAll false, it is not.
     */
    public final boolean isUsed(final String channelName) {
        return upToDate && incremental
                ? allowAll
                  ? true
                  : usedChannels.contains(channelName) && !excludedChannels.contains(channelName)
                : allowAll || usedChannels.contains(channelName);
    }

    public TimeSlot getChannelIndex() {
        if (currentChannel == null) {
            currentChannel = new TimeSlot(source.getId());
        }
        return currentChannel;
    }

    public ProgramEvent getProgramReader() {
        if (currentProgram == null) {
            currentProgram = new ProgramEvent(source.getId());
        }
        return currentProgram;
    }

    /**
     * An up-to-date incremental run keeps programs and drops only those that ended before the
     * catch-up window and orphans. Any other run deletes all of the source's programs. The
     * RangeFilter is built afterwards, so its ranges cover only programs that remain. It must run
     * before flushCurrentChannel, which dereferences rangeFilter.
     */
    public void clearPrograms() {
        if (upToDate && incremental) {
            DatabaseManager.getDatabase().getEpgRepository()
                    .deleteProgramsEndedBefore(getDao().getCatchupWindowStart());
            getDao().deleteOrphanPrograms();
        } else {
            log.elapsedSince("Clear all epg programs START");
            DatabaseManager.getDatabase().getEpgRepository().deleteProgramsForSid(source.getId());
            log.elapsedSince("Clear all epg programs END ");
        }
        rangeFilter = new RangeFilter(source.getId());
    }

    public void importEpg(final Context context) {

        final File dstFile = fetchEpgFile(context);

        if (dstFile != null) {
            // Stored programs are cleared only when a fetched file is there to replace them.
            clearPrograms();

            // The watched-at time advances only on a successful parse with a known Last-Modified
            // value. remoteTimestamp stays 0 when no HEAD request succeeded.
            if (parseFile(dstFile) && remoteTimestamp > 0) {
                source.setWatchedAt(remoteTimestamp);
            }
            // The last entries are still held in the current fields after parsing, so they are
            // flushed and the remaining batches written.
            flushCurrentProgram();
            flushCurrentChannel();
            writer.flushAll();
        }

        // Last access and the refresh notice are posted even when fetching failed and nothing was
        // parsed.
        source.setLastAccess(BaseApplication.getCurrentTime());
        RefreshRegistry.post(RefreshTarget.refreshEpgs);
        log.elapsedSince("Skipped: " +skippedCount+ " Saved: " +savedCount);
    }


    public File fetchEpgFile(final Context context) {
        File dstFile = null;
        try {
            final String url = source.getSource().url;
            if (StringUtils.isUrl(url)) {
                // The cached download is reused only if it exists, the HEAD request succeeded and
                // its Last-Modified time counts as current for the source. Otherwise it is deleted
                // and downloaded again.
                upToDate = false;
                dstFile = getTempFile(url);
                log.elapsedSince("Start HEAD request");
                HeadResponse response = HttpUtils.headInfo(source.getSource());
                log.elapsedSince("Stop HEAD request");
                if (response.isSuccessful()) {
                    remoteTimestamp = response.parseLastModified();
                }
                if (dstFile.exists() && response.isSuccessful()) {
                    upToDate = source.isCurrentTime(remoteTimestamp);
                }
                if (!upToDate) {
                    dstFile.delete();
                    log.elapsedSince("Start download epg");
                    dstFile = HttpHelper.downloadFile(source.getSource(), dstFile);
                    log.elapsedSince("Stop download epg");
                }
            } else {
                // A value that is not a URL is opened directly as a file, with no HEAD request and
                // with upToDate left false.
                dstFile = new NamedFile(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dstFile = null;
        }
        return dstFile;
    }


    /**
     * Queues currentChannel, not currentProgram, and only if it has content and passes isAllowed.
     * The field is reset either way.
     */
    public void flushCurrentProgram() {

        if (currentChannel != null && currentChannel.hasContent() &&
                isAllowed(currentChannel.channelName)) {

            writer.add(CONTENT_EPG, currentChannel);
        }
        currentChannel = null;
    }

    /**
     * Queues currentProgram only when complete, used (with its title as the key) and accepted by
     * the range filter.
     */
    public void flushCurrentChannel() {
        if (currentProgram != null && currentProgram.isComplete()
                && isUsed(currentProgram.title) && rangeFilter.accepts(currentProgram)) {

            writer.add(CONTENT_PROGRAMS, currentProgram);
            savedCount++;
        } else {
            skippedCount++;
        }
        currentProgram = null;
    }

    // The folder a JTV archive is unpacked into; named apart from getTempFile's download, which
    // has the same url-based name.
    public File getSourceFile(final Context context) {
        return new File(getCacheDir(context), StringUtils.orDefault(source.getSource().url, "source") + ".source");
    }

    public final EpgRepository getDao() {
        return DatabaseManager.getDatabase().getEpgRepository();
    }

    public String getTag() {
        return tag;
    }


    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh() {
        this.forceRefresh = true;
    }

    /**
     * Named after the URL inside the app cache directory, falling back to "tmp".
     */
    public static File getTempFile(final String url) {
        return new File(getCacheDir(BaseApplication.getAppContext()), StringUtils.orDefault(url, "tmp"));
    }

    public static File getCacheDir(final Context context) {
        return context.getCacheDir();
    }

    public static EpgParser create(final ProgramRecord source, final boolean incremental, final String tag) {

        final EpgFormat playerType = source.getPlayerType();
        switch (playerType) {
            case jtv:
                return new JtvParser(source, incremental, tag);
            default:
                return new XmltvParser(source, incremental, tag);
        }
    }

    public class RangeFilter {
        public HashMap<String, Pair<Long, Long>> ranges;
        public long minTime;

        public RangeFilter(long sourceId) {
            EpgRepository dao = DatabaseManager.getDatabase().getEpgRepository();
            ranges = dao.getProgramTimeRanges(sourceId);
            minTime = dao.getCatchupWindowStart();
        }

        /**
         * A program is rejected if it ended before the catch-up start, or if its start lies inside
         * the stored range for its title, bounds included. Example: range (100, 200) rejects
         * starts 100, 150 and 200 and accepts 250. A title with no stored range is accepted.
         */
        public boolean accepts(final ProgramEvent program) {
            if (program.endTime < minTime) return false;
            final Pair<Long, Long> p = ranges.get(program.title);
            if (p == null) return true;
            return program.startTime < p.first || program.startTime > p.second;
        }

    }


}
