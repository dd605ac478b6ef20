/*
 * Shows a guided menu for one FolderItem, passed as the "object" argument: a header with the
 * folder name, then edit (id 1) and delete (id 2), each with a description. Clicking any row, the
 * header included, only reports its id to the host activity as RESULT_OK and closes guidance; this
 * fragment performs neither action itself.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.List;

import app.display.DrawableLoader;

import androidx.leanback.widget.GuidedAction;

import app.model.FolderItem;

import app.guidance.BaseOptionsFragment;

public class FolderActionsFragment extends BaseOptionsFragment {


    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        FolderItem item = (FolderItem) getArguments().getSerializable("object");

        // Header row with id -1; clicking it still returns -1 through the shared click path.
        GuidedAction action = new GuidedAction.Builder(activity)
                .id(-1L)
                .title(item.folderName)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(1)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guideaction_edit))
                .title(R.string.folder_edit)
                .description(R.string.folder_edit_description)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(2)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guideaction_delete))
                .title(R.string.folder_delete)
                .description(R.string.folder_delete_description)
                .build();
        actions.add(action);
    }

    /**
     * Unlike the other option fragments, the result Intent carries only "action_id" and no
     * "result_data_long" extra.
     */
    public final void setActionResult(int actionId) {

        Intent data = new Intent();
        data.putExtra("action_id", actionId);

        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {


        int idx = (int) action.getId();


        // The id is set as the result before finishGuidance, so the host activity receives it when
        // the menu closes.
        setActionResult(idx);
        finishGuidance();
    }

}
