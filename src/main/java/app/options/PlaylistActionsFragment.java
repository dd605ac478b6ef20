/*
 * Builds the action menu for a ProgramReminder passed in the arguments. Most clicks store the
 * action id as an activity result and close the menu. Edit opens an edit fragment first, and the
 * URL entry copies to the clipboard instead. The static handleAction does the follow-up work for
 * ids 2 to 7: a confirmed delete, dashboard add or remove through the locked flag, and TV home add
 * or remove through count. The menu entries and the handleAction cases share the same ids.
 */
package app.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.callback2.ActionCallback;
import app.callback2.ProgressCallback;
import app.callback2.SimpleCallback;
import app.common.TvActivityContracts.TvActivityResult;
import app.sync2.SyncSettings;
import app.database.DatabaseManager;
import app.folderbrowser.PlaylistEditFragment;
import app.guidance.BaseOptionsFragment;
import androidx.leanback.widget.GuidedAction;
import app.garverio.HomeChannelHelper;
import app.model.ProgramReminder;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;
import app.task.PostTask;
import app.task.PostTask.PostCallback;
import app.tv.actions.RowAttachUtils;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.DialogUtils.ConfirmCallback;
import app.util2.StringUtils;

public class PlaylistActionsFragment extends BaseOptionsFragment {

	/**
	 * This field is read from the arguments in onCreateActions, and the click handler relies on
	 * that having run.
	 */
	public ProgramReminder item;
	
	public PlaylistActionsFragment() {
	}
	//----------------------------------------------------
	private void sendResult(int actionId, Long resultData) {
		Intent intent = new Intent();
		intent.putExtra("action_id", actionId);
		// resultData is a boxed Long, so Java selects the Serializable overload of putExtra and
		// null is stored as is; every call here passes null.
		intent.putExtra("result_data_long", resultData);
		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	//----------------------------------------------------
	public static void handleAction(final Context ctx, TvActivityResult actionRequest, final ProgramReminder item, final boolean useDashboard, final SimpleCallback onEdited, final SimpleCallback onDeleted) {
		if (actionRequest == null)
			return;
		switch (actionRequest.actionId) {
			case 2:
				onEdited.onEvent();
				break;

			case 3:	{
				DialogUtils.showConfirmDialog(ctx,
						ctx.getString(R.string.delete),
						String.format(ctx.getString(R.string.delete_param), item.programId),
						ctx.getString(R.string.delete),
						ctx.getString(R.string.cancel),
						new ConfirmCallback() {

							@Override
							public void onConfirm() {
								PostTask.execute(new PostCallback() {
									@Override
									public void run() {
										// The playlist row is deleted before its channels, both by
										// the item's id, and then the sync layer is told the data
										// changed.
										DatabaseManager.getDatabase().playlistDao().deletePlaylist(item.getId());
										DatabaseManager.getDatabase().channelDao().deleteByPlaylist(item.getId());
										SyncSettings.onDataChanged();
									}
									@Override
									public void onFinish() {
										// onDeleted and the dashboard refresh are placed in
										// onFinish, after the database work in run().
										onDeleted.onEvent();
										RefreshRegistry.post(RefreshTarget.refreshDashboard);
									}
								});
							}
							@Override
							public void onCancel() {
							}
						});
			}	break;

			case 4: {
				// Removing from the dashboard clears locked and adding (case 5) sets it; the
				// refresh is posted only when useDashboard is true.
				if (useDashboard)
					RefreshRegistry.post(RefreshTarget.refreshDashboard);
				item.locked = false;
				item.saveWithCallback(onEdited);
			}	break;
			case 5: {
				if (useDashboard)
					RefreshRegistry.post(RefreshTarget.refreshDashboard);
				item.locked = true;
				item.saveWithCallback(onEdited);
			}	break;
			case 6:
				// Id 6 is the remove-from-TV-home entry: count is reset to 0, saved, and then the
				// main home channel is republished.
				item.count = 0;
				item.saveWithCallback(onEdited);
				HomeChannelHelper.publishMainAsync(ctx);
				break;
			case 7: {
				PostTask.execute(new PostCallback() {
					@Override
					public void run() {
						// The new position is one past the current playlist count, for example 3
						// counted gives 4; the save and republish wait in onFinish so they use
						// this value.
						item.count = DatabaseManager.getDatabase().getReminderDao().countPlaylists() + 1;
					}
					@Override
					public void onFinish() {
						item.saveWithCallback(onEdited);
						HomeChannelHelper.publishMainAsync(ctx);
					}
				});
			}	break;

			default:
				break;
		}
	}
	//----------------------------------------------------
	@Override
	public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
		FragmentActivity ctx = getActivity();
		item = (ProgramReminder) getArguments().getSerializable("object");

		actions.add(new GuidedAction.Builder(ctx).id(-1L).title(item.programId.toUpperCase()).build());
		actions.add(new GuidedAction.Builder(ctx).id(1L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_open)).title(R.string.open).build());
		actions.add(new GuidedAction.Builder(ctx).id(2L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_edit)).title(R.string.edit).build());
		actions.add(new GuidedAction.Builder(ctx).id(3L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_delete)).title(R.string.delete).build());
		//space
		actions.add(new GuidedAction.Builder(ctx).id(-2L).build());
		// Only one dashboard entry is shown: add (5) while locked is false, remove (4) once it is
		// true.
		if (!item.locked)
			actions.add(new GuidedAction.Builder(ctx).id(5L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_dashboard_add)).title(R.string.option_adddashboard).build());
		else
			actions.add(new GuidedAction.Builder(ctx).id(4L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_dashboard_remove)).title(R.string.option_removedashboard).build());
		// TV home entries appear only on Android TV, with remove (6) when the item has positions
		// and add (7) otherwise.
		if (DeviceInfo.isAndroidTv(ctx)) {
			if (item.hasPositions()) {
				actions.add(new GuidedAction.Builder(ctx).id(6L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_home)).title(R.string.option_removetvhome).build());			
			} else {
				actions.add(new GuidedAction.Builder(ctx).id(7L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_home)).title(R.string.option_addtvhome).build());
			}
		}
		//space
		actions.add(new GuidedAction.Builder(ctx).id(-2L).build());
		actions.add(new GuidedAction.Builder(ctx).id(8L).icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_info)).title(R.string.playlist_url).description(item.channel.url).build());
	}
	
	//----------------------------------------------------
	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		FragmentActivity ctx = getActivity();
		int actionId = (int) action.getId();
		
		switch (actionId) {
			case 1:
				// The item's channel view is loaded by id before the result is set and the options
				// close.
				ActivityTvFragments.loadChannel(this, item.getId());			
				sendResult(actionId, null);			
				closeOptions();
				break;
	
			case 2:
				PlaylistEditFragment frag = PlaylistEditFragment.newInstanceForEdit(item);
				// onBegin closes this menu when editing starts, and onProgress later sets result
				// 2, so that result appears only after the edit fragment reports progress.
				frag.setEditCallback(new ProgressCallback() {					
					@Override
					public void onProgress(Object item) {
						sendResult(2, null);			
						closeOptions();
					}					
					@Override
					public void onBegin() {
						closeOptions();
					}
				});
				RowAttachUtils.attachFragment(getParentFragmentManager(), frag);
				break;
	
			case 8:
				// The URL held in the description is copied under the row title as clip label; the
				// menu stays open and no result is set.
				StringUtils.copyToClipboard(ctx, action.getTitle().toString(), action.getDescription().toString());
				ToastExtended.showWarning(ctx, R.string.savedclipboard);
				break;
			case 3:				
			case 4:
			case 5:
			case 6:
			case 7:	
			// These ids only return their id here; their work is in handleAction.
			default:
				sendResult(actionId, null);			
				closeOptions();
				break;
		}
	}
}
