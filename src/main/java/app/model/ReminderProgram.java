/*
 * A ProgramRecord with an extra Integer offset that starts at zero.
 */
package app.model;

public class ReminderProgram extends ProgramRecord {

    public Integer offset = 0;

    public ReminderProgram() {

    }

}
