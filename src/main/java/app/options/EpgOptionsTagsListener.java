/*
 * Receives the tag picked in the tag list, reports it as the result string under the task's action
 * id through EpgOptionsFragment.sendActionResultFor, then finishes the owning fragment.
 */
package app.options;

import app.guidance.OptionsFragment;

public class EpgOptionsTagsListener implements OptionsFragment.OnOptionSelectedListener {
    public final EpgOptionsTagsTask task;

    public EpgOptionsTagsListener(EpgOptionsTagsTask task) {
        this.task = task;
    }

    @Override
    public void onOptionSelected(String optionTitle, int position) {
        EpgOptionsFragment.sendActionResultFor(task.fragment, task.actionId, optionTitle);
        task.fragment.finishAction();
    }

}
