/*
 * A programme time slot with boxed start and end millis, titles, a description, a loose attribute
 * map and a TagSet status. Static factories build ranged slots, and the catchup factories fill the
 * subtitle from a string resource. The getters format times through TimeUtils and compare them
 * with BaseApplication.getCurrentTime(). Most getters unbox startTime and endTime, so both must be
 * set first.
 */
package app.model;

import android.text.TextUtils;
import android.util.Pair;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.io.Serializable;
import java.util.HashMap;

import app.defaults.TagSet;

import app.util2.StringUtils;
import app.util2.TimeUtils;

public class ProgramEvent implements Serializable {

    public Long startTime;

    public Long endTime;

    public String title;

    public String subtitle;

    public String desc;

    public HashMap attributes;

    public Long start;

    public Long updatedAt;

    public TagSet status;

    /**
     * Stores its argument in updatedAt, not startTime, so the range must be set separately, as
     * ofRange does.
     */
    public ProgramEvent(Long startTime) {
        this.updatedAt = startTime;
        status = new TagSet();
    }

    public static ProgramEvent catchup(long start, long end) {
        return ofRangeRes(start, end, R.string.catchup);
    }

    /**
     * TimeUtils.findInterval turns the given bounds into a pair; its elements are cast to Long and
     * used as a catchup range.
     */
    public static ProgramEvent fromPair(long start, long end) {
        Pair pair = TimeUtils.findInterval(start, end);
        return ProgramEvent.catchup((Long) pair.first, (Long) pair.second);
    }

    public static ProgramEvent ofRangeRes(long start, long end, int subtitleRes) {
        ProgramEvent programEpg = ofRange(start, end);
        programEpg.subtitle = BaseApplication.getAppContext().getString(subtitleRes);
        return programEpg;
    }

    public static ProgramEvent ofRange(long start, long end) {
        // Slots built from a bare range get -1 as their updatedAt.
        ProgramEvent event = new ProgramEvent(-1L);
        event.startTime = start;
        event.endTime = end;
        return event;
    }


    public String getTimeRangeTitle() {
        return TimeUtils.formatHourMinuteRange(startTime, endTime).concat(" ").concat(subtitle);
    }

    public String getDayLabel() {
        return TimeUtils.formatWeekdayDate(startTime).toUpperCase();
    }

    public String getDateText() {
        return StringUtils.capitalize(TimeUtils.formatWeekdayTime(startTime));
    }


    /**
     * Negative spans clamp to zero. For example, start 5000 and end 3000 give 0 rather than -2000.
     */
    public long getDurationMillis() {
        long diff = endTime - startTime;
        return diff >= 0 ? diff : 0;
    }

    public long getDurationSeconds() {
        return getDurationMillis() / 1000;
    }

    public String getDescriptionLine() {
        return StringUtils.join("\n", getTimeRange(), subtitle);
    }

    public String getFullDescription() {
        // The standalone newline element is joined with newline separators too, which adds extra
        // line breaks before desc and status.
        return StringUtils.join("\n", getTimeRange(), subtitle, "\n", desc, status.value);
    }


    public String getTimeUpper() {
        return TimeUtils.formatDateRange(startTime, endTime).toUpperCase();
    }

    public String getTimeRange() {
        return TimeUtils.formatHourMinuteRange(startTime, endTime);
    }

    /**
     * Produces the subtitle followed by the status in parentheses when the status has text. For
     * example, subtitle News and status HD give News(HD).
     */
    public String getDisplayTitle() {
        StringBuilder builder = new StringBuilder();
        builder.append(subtitle);
        if (!TextUtils.isEmpty(status.value)) {
            builder.append("(");
            builder.append(status.value);
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * Returns null when the key or the map is absent. Stored values are cast back to String.
     */
    public String getAttribute(String key) {
        if (key != null && attributes != null) {
            return (String) attributes.get(key);
        }
        return null;
    }

    public int getProgressPercent() {
        return getProgressAt(BaseApplication.getCurrentTime());
    }

    public String getStartText() {
        return formatTime(startTime);
    }


    /**
     * Percent of the slot elapsed at the given time; for example, start 0, end 1000 and time 250
     * give 25. Values are not clamped, so times outside the slot give negative results or results
     * over 100. A zero-length slot does not throw: the float division yields NaN or infinity,
     * which the cast turns into 0 or Integer.MAX_VALUE. The catch covers unboxing a null bound and
     * returns 0.
     */
    public int getProgressAt(long time) {
        try {
            long timePassed = time - startTime;
            long interval = endTime - startTime;
            return (int) (((float) timePassed / interval) * 100);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String formatTime(long offset) {
        return TimeUtils.formatHourMinute(offset);
    }

    public boolean isCurrent() {
        return containsTime(BaseApplication.getCurrentTime());
    }

    /**
     * Half-open range: a time equal to startTime counts as inside, but one equal to endTime does
     * not.
     */
    public boolean containsTime(long time) {
        long now = time;
        return startTime <= now && now < endTime;
    }

    public boolean startedWithinDays(int days) {
        long now = BaseApplication.getCurrentTime();
        // days is widened by the long literal, so 30 days becomes 2,592,000,000 ms without int
        // overflow. Both ends of the window are exclusive.
        return startTime < now && startTime > now - days * 86400000L;
    }

    public boolean isFinished(PlaylistChannel playlistChannel) {
        // True only once both the start and the end lie before the current time.
        return startTime < BaseApplication.getCurrentTime() && endTime < BaseApplication.getCurrentTime();
    }

    public boolean isFuture() {
        return startTime > BaseApplication.getCurrentTime();
    }

    /**
     * True when startTime plus millis is at or before now. For example, a slot that started two
     * hours ago is older than 3,600,000 ms.
     */
    public boolean isOlderThan(long millis) {
        long now = BaseApplication.getCurrentTime();
        return startTime + millis <= now;
    }

    @Override
    public String toString() {
        return formatTime(startTime).concat(" - ").concat(formatTime(endTime)).concat(" ").concat(subtitle);
    }

    public void putAttribute(String key, String value) {
        // The map is created lazily on the first put, which is why getAttribute allows for a null
        // map.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(key, value);
    }

    /**
     * Needs a non-empty title and subtitle and both bounds set.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.subtitle) &&
                this.startTime != null && this.endTime != null;
    }

    /**
     * Compares the boxed bounds by value with equals; a null argument gives false.
     */
    public boolean sameRange(ProgramEvent programTime) {
        return programTime != null && programTime.startTime.equals(this.startTime) && programTime.endTime.equals(this.endTime);
    }

}
