/*
 * Reports the name picked from the playlist list as the result string under the task's action id,
 * through PlaylistOptionsFragment.sendActionResultFor, then finishes the owning fragment.
 */
package app.options;

import app.guidance.OptionsFragment;

public class PlaylistOptionsTagsListener implements OptionsFragment.OnOptionSelectedListener {
    public final PlaylistOptionsTagsTask task;

    public PlaylistOptionsTagsListener(PlaylistOptionsTagsTask task) {
        this.task = task;
    }

    @Override
    public void onOptionSelected(String optionTitle, int position) {
        PlaylistOptionsFragment.sendActionResultFor(task.fragment, task.actionId, optionTitle);
        task.fragment.finishAction();
    }

}
