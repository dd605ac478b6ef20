/*
 * Serializable schedule entry with catchup settings, a stream source and tags. It is checked for
 * validity by title and URL and turned into a ProgramReminder.
 */
package app.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.catchup.CatchupSettings;
import app.defaults.StreamSource;
import app.defaults.TagSet;

public class Schedule extends Entity implements Serializable {

    public Schedule() {
        tags = new CatchupSettings();
        status = new StreamSource();
        source = new TagSet();
    }


    public CatchupSettings tags;
    public StreamSource status;
    public TagSet source;



    public String key;
    public String title;

    public int hoursOffset;

    public String path;
    public Long lastPlayed;
    public Long timestamp;

    /**
     * False when the title is empty or the stream source has no URL.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && status.hasUrl();
    }

    public ProgramReminder toReminder() {
        ProgramReminder program = new ProgramReminder();
        program.programId = title;
        // Multiplies hours by 3600, so an offset of 2 gives 7200, the number of seconds in two
        // hours.
        program.reminderOffset = hoursOffset * 3600;
        program.channel = status;
        program.programInfo = source;
        program.schedule = tags;
        return program;
    }
}
