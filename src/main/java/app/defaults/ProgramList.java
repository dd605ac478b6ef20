/*
 * List of program events that can also be viewed grouped by day. getDays builds the day groups
 * once and caches them in days. findPosition walks those groups to locate a time as a day index
 * and a program index, and getDaysLabel counts them for a plural label.
 */
package app.defaults;

import android.util.Pair;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.ProgramEvent;

import app.util2.TimeUtils;

public class ProgramList extends ArrayList<ProgramEvent> implements Serializable {

    /**
     * A day's programs, dated by the start time of its first program.
     */
    public class ProgramDay implements Serializable {
        public long date;
        public ProgramList programs;

        public long getDate() {
            return date;
        }

        public ProgramDay(long date) {
            this.date = date;
            programs = new ProgramList();
        }

        public String getDateLabel() {
            return TimeUtils.formatWeekdayDate(date).toUpperCase();
        }

        public ProgramEvent lastProgram() {
            if (programs.size() > 0)
                return programs.get(programs.size() - 1);
            return null;
        }
    }

    /**
     * Cache of ProgramDay groups, null until getDays first runs.
     */
    public ArrayList days = null;

    /**
     * Scans in list order and returns the first event whose containsTime accepts millis, or null.
     */
    public ProgramEvent findAt(long millis) {
        for (ProgramEvent program : this) {
            if (program.containsTime(millis)) return program;
        }
        return null;
    }

    /**
     * Returns null until getDays has built the cache, even when the list holds programs.
     */
    public String getDaysLabel() {
        if (days != null)
            return String.format(BaseApplication.getAppContext().getResources().getQuantityString(R.plurals.days, getDays().size(), getDays().size()));
        else
            return null;
    }

    /**
     * Groups consecutive programs that share a getDayLabel, and a new day starts whenever the
     * label changes. The cache is reused afterwards, so programs added later appear only after
     * days is set back to null.
     */
    public ArrayList getDays() {
        if (days == null) {
            days = new ArrayList();
            String lastDate = "";
            ProgramDay day = null;
            for (ProgramEvent program : this) {
                String newDate = program.getDayLabel();
                if (lastDate.equals(newDate))
                    day = (ProgramDay) days.get(days.size() - 1);
                else {
                    day = new ProgramDay(program.startTime);
                    days.add(day);
                }
                day.programs.add(program);
                lastDate = newDate;
            }
        }
        return days;
    }

    /**
     * Returns (day index, program index) of the program strictly containing time, or null. Days
     * whose last program ends at or before time are skipped. Bounds are exclusive, so a time equal
     * to a program's startTime or endTime does not match it.
     */
    public Pair findPosition(long time) {
        //GROUP
        int groupPos = 0;
        for (ProgramDay day : (ArrayList<ProgramDay>) getDays()) {
            ProgramEvent last = day.lastProgram();
            if (!(last == null) && last.endTime > time) {
                //CHILD
                int childPos = 0;
                for (ProgramEvent program : day.programs) {
                    if (program.startTime < time && time < program.endTime)
                        return Pair.create(groupPos, childPos);
                    childPos++;
                }
            }
            groupPos++;
        }
        return null;
    }

    public ProgramList() {
    }

    public ProgramList(List<ProgramEvent> objects) {
        super(objects);
    }
}
