/*
 * Tracks a playback position against a schedule entry and formats it as text. Without clock mode
 * the position is the application's current time. In clock mode it is startTime, plus the time
 * elapsed since runningSince while that mark is set. freeze folds the elapsed time into startTime,
 * and startRunning freezes and then sets a new mark. isOnAir, getElapsed and getProgressText all
 * measure against the position and the stored program.
 */
package app.player.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import app.model.ProgramEvent;
import app.util2.TimeUtils;

public class ProgramProgress {

    public long startTime = 0;
    /**
     * Zero means stopped; isRunning tests for a positive value.
     */
    public long runningSince = 0;
    public boolean usesClock;

    public ProgramEvent program;

    /**
     * Joins the three values with " / ", the first as a clock time and the other two as durations,
     * and colours the first part with player_selected_highlight. Returns an empty string for a
     * null context or if formatting throws.
     */
    public static SpannableString buildProgressText(Context context, long position, long elapsed, long remaining) {

        if(context != null) {
            try {
                String time = TimeUtils.formatTime(position);
                String str = String.format("%1$s / %2$s / %3$s",
                        time,
                        TimeUtils.formatDuration(elapsed),
                        TimeUtils.formatDuration(remaining)
                );

                SpannableString span = new SpannableString(str);
                ForegroundColorSpan redForeground = new ForegroundColorSpan(context.getResources().getColor(R.color.player_selected_highlight));
                span.setSpan(redForeground, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return span;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return new SpannableString("");
    }

    public static ProgramProgress create() {
        // Not in clock mode, so the running mark set by startActive does not affect the position.
        return new ProgramProgress(BaseApplication.getCurrentTime(), null, false, true);
    }

    public ProgramProgress(long timestamp, ProgramEvent currentProgram, boolean clockMode, boolean startActive) {

        this.program = currentProgram;
        this.startTime = timestamp;
        this.runningSince = 0;
        this.usesClock = clockMode;

        // Sets the running mark, so in clock mode the position starts advancing from timestamp.
        if(startActive) {
            startRunning();
        }

    }

    public boolean isUsingClock() {
        return usesClock;
    }

    public void setUsesClock(boolean usesClock) {
        this.usesClock = usesClock;
    }

    public boolean isRunning() {
        return runningSince > 0;
    }

    public void startRunning() {

        // Freezing first keeps the time already run: with startTime 1000, runningSince 5000 and
        // now 8000 in clock mode, freeze sets startTime to 4000, then the mark moves to 8000 and
        // the position grows from 4000.
        freeze();
        runningSince = BaseApplication.getCurrentTime();

    }

    public void freeze() {
        // Outside clock mode getPosition is the current time, so freezing a running instance sets
        // startTime to now. When not running, startTime is left as it is.
        if(runningSince > 0) {
            startTime = getPosition();
        }

        runningSince = 0;
    }

    public void setProgram(ProgramEvent onAir) {
        this.program = onAir;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public SpannableString getProgressText(Context context) {
        // Returns an empty string when there is no program or the position falls outside it.
        if(isOnAir()) {
            return buildProgressText(context, getPosition(), program.endTime - getPosition(), program.getDurationMillis());
        } else {
            return new SpannableString("");
        }
    }

    public long getElapsed() {
        // Zero unless the position lies within the program, so it is never measured against a
        // missing program.
        if(isOnAir()) {
            return getPosition() - program.startTime;
        }
        return 0;
    }

    /**
     * Current position: the application time, or in clock mode the stored start time,
     * advanced by the time elapsed since the running mark while one is set.
     */
    public long getPosition() {

        // Example: startTime 10,000, runningSince 50,000 and now 53,000 give 13,000. Once frozen,
        // the position stays at startTime.
        if(usesClock) {
            return isRunning() ?
                    startTime + (BaseApplication.getCurrentTime() - runningSince) :
                    startTime;

        }

        return BaseApplication.getCurrentTime();
    }

    /**
     * Gets the duration of the program.
     */
    public long getDuration() {
        return program != null ? program.endTime - program.startTime : 0;
    }

    public boolean isOnAir() {
        return program != null && program.containsTime(getPosition());
    }

    public ProgramEvent getProgram() {
        return program;
    }
}
