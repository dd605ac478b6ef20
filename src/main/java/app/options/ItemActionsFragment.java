/*
 * Shows a title row plus refresh (2) and delete (1) entries for the Channel stored in the
 * arguments under "object", and returns whichever id is clicked as an activity result with no
 * extra data.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.List;

import app.guidance.BaseOptionsFragment;
import androidx.leanback.widget.GuidedAction;
import app.model.Channel;
import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;

public class ItemActionsFragment extends BaseOptionsFragment {

	/**
	 * This field is set in onCreateActions, so it stays null until the actions have been created.
	 */
	public Channel item;
	
	public ItemActionsFragment() {
	}
	//----------------------------------------------------
	private void sendResult(int actionId, Long resultData) {
		Intent intent = new Intent();
		intent.putExtra("action_id", actionId);
		intent.putExtra("result_data_long", resultData);
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
	//----------------------------------------------------
	@Override
	public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
		FragmentActivity ctx = getActivity();
		item = (Channel) getArguments().getSerializable("object");

		// TextUtils.isEmpty covers both null and empty titles, so the title row shows an empty
		// string instead of calling toUpperCase on them.
		actions.add(new GuidedAction.Builder(ctx).id(-1L).title(TextUtils.isEmpty(item.title) ? "" : item.title.toUpperCase()).build());
		actions.add(new GuidedAction.Builder(ctx).id(2L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_update)).title(R.string.refresh).build());
		actions.add(new GuidedAction.Builder(ctx).id(1L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_delete)).title(R.string.delete).build());
	}
	
	//----------------------------------------------------
	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		int actionId = (int) action.getId();
		
		// There is no per-id handling: every click sets the result and closes.
		sendResult(actionId, null);			
		closeOptions();
	}
	
}
