/*
 * A ProgramReminder with an extra boxed event counter that starts at 0.
 */
package app.model;

public class ProgramReminderRecord extends ProgramReminder {
    public Integer eventCount = 0;

    public ProgramReminderRecord() {
    }
}
